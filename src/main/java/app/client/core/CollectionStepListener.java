/*
 * Chains collection step animations: when the animator for step index finishes, it asks the trip
 * detail screen to run step index + 1 of the same trip. Android calls onAnimationEnd after a
 * cancel too, so a cancelled step also moves on.
 */
package app.client.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.teltario.drivingapp.TripDetailActivity;
import com.teltario.drivingapp.engagement.apiModels.TripWithPoints;

/** Goes on to the next collection step when one ends, or is cancelled. */
public class CollectionStepListener extends AnimatorListenerAdapter {
    private final TripDetailActivity activity;
    private final TripWithPoints trip;
    private final int index;

    public CollectionStepListener(TripDetailActivity activity, TripWithPoints trip, int index) {
        this.activity = activity;
        this.trip = trip;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        TripDetailActivity.continueStepAnimation(activity, trip, index + 1);
    }
}
