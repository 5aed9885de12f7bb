/*
 * Applies each animated color value to a view's background.
 */
package app.contest.registration;

import android.animation.ValueAnimator;
import android.view.View;

public final class BackgroundColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final View view;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated value must be an Integer color; any other value type fails this cast.
        this.view.setBackgroundColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
    }

    public BackgroundColorAnimatorListener(View view) {
        this.view = view;
    }
}
