/*
 * Averages each score category over all trips in the activity's trip adapter on every resume, and
 * lists one row per category in a new adapter.
 */
package app.driving.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.sdk.types.ProcessedTripSummary;

import java.util.Locale;

/** How each score category averages over the user's trips. */
public class TrendsFragment extends DwFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_trends;
        mTitleResId = R.string.menu_trends;
    }

    @Override
    public void onResume() {
        super.onResume();
        // keys and the values array built for each trip are matched by index, so both must keep
        // the same order and length.
        int[] keys = {R.string.scoreBreakdownKeyPhoneMotion, R.string.scoreBreakdownKeySpeeding,
                R.string.scoreBreakdownKeyBreaking, R.string.scoreBreakdownKeyCornering, R.string.scoreBreakdownKeyAccel};
        float[] sums = new float[keys.length];
        int count = mActivity.mTripAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ProcessedTripSummary t = mActivity.mTripAdapter.getItem(i);
            float[] values = {t.starRatingPhoneMotion, t.starRatingSpeeding, t.starRatingBrake, t.starRatingTurn, t.starRatingAccel};
            for (int k = 0; k < keys.length; k++) {
                sums[k] += values[k];
            }
        }
        ArrayAdapter<String> rows = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1);
        for (int k = 0; k < keys.length; k++) {
            // With no trips a dash takes the place of the average, which would otherwise be 0/0.
            // Example: speeding ratings of 4 and 5 sum to 9, and 9/2 prints as 4.5, using the
            // decimal separator of the default locale.
            rows.add(getString(keys[k]) + ": " + (count == 0 ? "–" : String.format(Locale.getDefault(), "%.1f", sums[k] / count)));
        }
        ((ListView) mFragmentView.findViewById(R.id.trends_list)).setAdapter(rows);
    }
}
