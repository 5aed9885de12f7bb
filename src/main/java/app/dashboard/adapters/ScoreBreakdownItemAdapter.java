/*
 * Fills one row of a trip's score breakdown. It picks an icon from the row's string key, writes
 * the score as a whole number, and shows it on one of three rating bars chosen by score band.
 * Whether the trip's effective mode is DRIVER decides everything after the icon. That mode is
 * looked up once from the trip manager and kept in a field for the rows that follow. Non-driver
 * trips get a fixed text and an empty low bar instead of a score.
 */
package app.dashboard.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.adapters.ScoreBreakdownAdapter;
import com.talvario.drivewell.app.AppModelActivity;
import com.talvario.drivewell.app.DwApp;
import com.talvario.sdk.types.ProcessedTripSummary;
import com.talvario.sdk.types.UserTransportationMode;

public class ScoreBreakdownItemAdapter extends ScoreBreakdownAdapter {

    /**
     * Resolved on the first fillView call and reused for every later row of this adapter. Because
     * it is public, it can also be set beforehand to skip the lookup.
     */
    public UserTransportationMode effectiveMode;

    public ScoreBreakdownItemAdapter(AppModelActivity app, ProcessedTripSummary trip) {
        super(app, trip);
    }

    @Override
    public void fillView(View v, int key, float value) {
        TextView keyText = (TextView) v.findViewById(R.id.scoreBreakdownRatingKey);
        keyText.setText(mContext.getString(key));

        ImageView imageView = v.findViewById(R.id.scoreBreakdownImage);
        // The key is a string resource id, so it supplies both the row's text and its icon. Keys
        // other than these five leave the image as it was.
        if (key == R.string.scoreBreakdownKeyPhoneMotion) {
            imageView.setImageResource(R.drawable.distraction);
        } else if(key == R.string.scoreBreakdownKeySpeeding) {
            imageView.setImageResource(R.drawable.speeding);
        } else if(key == R.string.scoreBreakdownKeyBreaking) {
            imageView.setImageResource(R.drawable.braking);
        } else if(key == R.string.scoreBreakdownKeyCornering) {
            imageView.setImageResource(R.drawable.cornering);
        } else if(key == R.string.scoreBreakdownKeyAccel) {
            imageView.setImageResource(R.drawable.acceleration);
        }

        TextView labelView = (TextView) v.findViewById(R.id.scoreNumberLabelTextView);
        // Only the first row pays for the trip manager lookup, which uses mModel and mTrip from
        // the base class.
        if (effectiveMode == null) {
            effectiveMode = mModel.getTripManager().getEffectiveLabel(mTrip);
        }
        boolean isDriver = (effectiveMode == UserTransportationMode.DRIVER);
        String ratingStr;
        if (isDriver) {
            // The cast truncates toward zero, so 3.8 is shown as "3".
            ratingStr = String.valueOf((int) value);
        } else {
            ratingStr = mContext.getString(R.string.non_driver_rating);
        }
        labelView.setText(ratingStr);

        RatingBar ratingBar = (RatingBar) v.findViewById(R.id.scoreBreakdownValueRatingBar);
        RatingBar ratingBarLow = (RatingBar) v.findViewById(R.id.scoreBreakdownValueRatingBarLow);
        RatingBar ratingBarMedium = (RatingBar) v.findViewById(R.id.scoreBreakdownValueRatingBarMedium);
        TextView textView = (TextView) v.findViewById(R.id.scoreBreakdownValueTextView);

        // Non-driver rows zero all three bars so none carries a leftover rating, then show the low
        // bar empty.
        if (!isDriver) {
            ratingBarLow.setRating(0);
            ratingBarMedium.setRating(0);
            ratingBar.setRating(0);
            textView.setVisibility(View.INVISIBLE);
            ratingBar.setVisibility(View.INVISIBLE);
            ratingBarMedium.setVisibility(View.INVISIBLE);
            ratingBarLow.setVisibility(View.VISIBLE);
        } else if (value >= 0) {
            // The bands have inclusive upper bounds. A value equal to DwApp.RATING_LOW uses the
            // low bar, one equal to RATING_MEDIUM the medium bar, and anything above uses the main
            // bar. Exactly one bar stays visible.
            if(value <= DwApp.RATING_LOW) {
                ratingBarLow.setRating(value);
                textView.setVisibility(View.INVISIBLE);
                ratingBar.setVisibility(View.INVISIBLE);
                ratingBarMedium.setVisibility(View.INVISIBLE);
                ratingBarLow.setVisibility(View.VISIBLE);
            } else if(value <= DwApp.RATING_MEDIUM) {
                ratingBarMedium.setRating(value);
                textView.setVisibility(View.INVISIBLE);
                ratingBar.setVisibility(View.INVISIBLE);
                ratingBarLow.setVisibility(View.INVISIBLE);
                ratingBarMedium.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setRating(value);
                textView.setVisibility(View.INVISIBLE);
                ratingBarMedium.setVisibility(View.INVISIBLE);
                ratingBarLow.setVisibility(View.INVISIBLE);
                ratingBar.setVisibility(View.VISIBLE);
            }
        } else {
            // Negative values show the text view instead of the rating bars.
            textView.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.INVISIBLE);
            ratingBarMedium.setVisibility(View.INVISIBLE);
            ratingBarLow.setVisibility(View.INVISIBLE);
        }
    }
}
