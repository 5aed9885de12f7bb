/*
 * Shows one trip. onCreate sets the layout and toolbar and keeps the marker and footer views;
 * onPostCreate then fills the profile card and looks up the trip named by the drive_id extra
 * through the trip manager. When the trip is found, the title gets its distance and whole minutes,
 * a score breakdown adapter fills its views and the animated footer is shown. Interactive mode
 * starts only when showTrip is asked for it, and subclasses can replace the hooks and the adapter
 * factory.
 */
package com.talvario.drivewell.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talvario.drivewell.R;
import com.talvario.drivewell.adapters.ScoreBreakdownAdapter;
import com.talvario.drivewell.adapters.TripAdapter;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.talvario.sdk.types.AppAnalyticsScreenDefault;
import com.talvario.sdk.types.ProcessedTripSummary;

/**
 * One trip: when and how far, its score breakdown, and the risk events to step through in the
 * interactive mode. The trip is named by the EXTRA_DRIVE_ID extra.
 */
public class TripDetailActivity extends AppModelActivity {
    public static final String EXTRA_DRIVE_ID = "drive_id";
    public AppAnalyticsScreen SCREEN = AppAnalyticsScreenDefault.TRIP_DETAIL;
    public ProcessedTripSummary mProcessedTripSummary;
    public View mNextMarkerRight;
    public View mFooterAnimated;
    public int eventCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mNextMarkerRight = findViewById(R.id.next_marker_right);
        mFooterAnimated = findViewById(R.id.footer_animated);
    }

    /** Runs after the subclass's onCreate, so its views are ready. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showProfileCard();
        // Passes false, so interactive mode never starts on the first show; a caller that wants it
        // calls showTrip(true).
        showTrip(false);
    }

    public void showProfileCard() {
    }

    /** Finds the trip among those the app last read and shows it. */
    public ProcessedTripSummary showTrip(boolean autoInteractiveMode) {
        // A missing extra passes null to getTrip; the result is kept in mProcessedTripSummary for
        // later use.
        mProcessedTripSummary = mModel.getTripManager().getTrip(getIntent().getStringExtra(EXTRA_DRIVE_ID));
        // With no matching trip, the views keep their layout defaults and null is returned.
        // Otherwise the minutes come from integer division, so 2,530,000 ms gives 42 min and the
        // leftover 10 s is dropped.
        if (mProcessedTripSummary == null) {
            return null;
        }
        ((TextView) findViewById(R.id.trip_title)).setText(String.format(java.util.Locale.getDefault(), "%s · %d min",
                TripAdapter.formatDistance(mProcessedTripSummary.distanceMapmatchedKm), mProcessedTripSummary.getDurationMillis() / 60000));
        // The adapter is made through getScoreBreakdownAdapter, so a subclass can supply its own;
        // a new one is built on each call.
        getScoreBreakdownAdapter(this, mProcessedTripSummary).fillViews(findViewById(R.id.mapScoreBreakdown));
        updateScoreBreakdown();
        if (autoInteractiveMode) {
            startInteractiveMode();
        }
        return mProcessedTripSummary;
    }

    public void updateScoreBreakdown() {
        // mFooterAnimated is found in onCreate, so this must not run before onCreate.
        mFooterAnimated.setVisibility(View.VISIBLE);
    }

    /** Shows the controls that step through the trip's risk events. */
    public void startInteractiveMode() {
        // mNextMarkerRight is found in onCreate, so this must run after it.
        mNextMarkerRight.setVisibility(View.VISIBLE);
    }

    public ScoreBreakdownAdapter getScoreBreakdownAdapter(AppModelActivity activity, ProcessedTripSummary trip) {
        return new ScoreBreakdownAdapter(activity, trip);
    }
}
