/*
 * Works out the current and best streak of good trips from the activity's trip adapter on each
 * resume and shows both counts. An empty adapter shows zero for both.
 */
package app.driving.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.sdk.types.ProcessedTripSummary;

/**
 * The user's streak: how many of the latest trips in a row were scored four stars or more, and
 * the best such run.
 */
public class StreaksFragment extends DwFragment {
    /**
     * The threshold is inclusive: a rating of 4.0 counts as good.
     */
    public static final float GOOD_TRIP = 4f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_streaks;
        mTitleResId = R.string.menu_streaks;
    }

    @Override
    public void onResume() {
        super.onResume();
        int current = 0;
        int best = 0;
        int run = 0;
        // Stays true until the first trip below the threshold, so current only grows through the
        // unbroken newest run. Example, newest first 5, 4, 3, 5, 5, 5, 2: current stops at 2, run
        // resets at the 3, the next run reaches 3, so best is 3.
        boolean inCurrent = true;
        // The adapter holds the trips newest first.
        for (int i = 0; i < mActivity.mTripAdapter.getCount(); i++) {
            ProcessedTripSummary trip = mActivity.mTripAdapter.getItem(i);
            if (trip.starRating >= GOOD_TRIP) {
                run++;
                if (inCurrent) {
                    current = run;
                }
            } else {
                inCurrent = false;
                run = 0;
            }
            best = Math.max(best, run);
        }
        ((TextView) mFragmentView.findViewById(R.id.streak_current)).setText(getString(R.string.streak_current, current));
        ((TextView) mFragmentView.findViewById(R.id.streak_best)).setText(getString(R.string.streak_best, best));
    }
}
