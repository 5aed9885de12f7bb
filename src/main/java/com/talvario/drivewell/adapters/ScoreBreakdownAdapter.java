/*
 * Fills a container view with one inflated score_breakdown_row for each scoring category of a
 * ProcessedTripSummary, pairing each label string with the trip's star rating for that category.
 * fillViews empties the container first, so calling it again rebuilds the rows rather than
 * appending. fillView sets the two text fields of one row.
 */
package com.talvario.drivewell.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.AppModelActivity;
import com.talvario.sdk.Model;
import com.talvario.sdk.types.ProcessedTripSummary;

/** The trip's five score categories, one row each. */
public class ScoreBreakdownAdapter {
    public Context mContext;
    public Model mModel;
    public ProcessedTripSummary mTrip;

    public ScoreBreakdownAdapter(AppModelActivity activity, ProcessedTripSummary trip) {
        mContext = activity;
        mModel = activity.getModel();
        mTrip = trip;
    }

    /** Rebuilds the rows inside the container. */
    public void fillViews(View container) {
        ViewGroup rows = (ViewGroup) container;
        rows.removeAllViews();
        // keys and values are parallel arrays: the label at index i must match the rating at index
        // i, so a new category has to go into both arrays at the same place.
        int[] keys = {R.string.scoreBreakdownKeyPhoneMotion, R.string.scoreBreakdownKeySpeeding,
                R.string.scoreBreakdownKeyBreaking, R.string.scoreBreakdownKeyCornering, R.string.scoreBreakdownKeyAccel};
        float[] values = {mTrip.starRatingPhoneMotion, mTrip.starRatingSpeeding, mTrip.starRatingBrake,
                mTrip.starRatingTurn, mTrip.starRatingAccel};
        for (int i = 0; i < keys.length; i++) {
            // The row is inflated against the container without attaching it, so it gets the
            // container's layout params, and addView attaches it exactly once.
            View row = LayoutInflater.from(mContext).inflate(R.layout.score_breakdown_row, rows, false);
            fillView(row, keys[i], values[i]);
            rows.addView(row);
        }
    }

    public void fillView(View row, int keyStringRes, float value) {
        ((TextView) row.findViewById(R.id.scoreBreakdownRatingKey)).setText(keyStringRes);
        ((TextView) row.findViewById(R.id.scoreBreakdownValueTextView)).setText(String.valueOf(value));
    }
}
