/*
 * Listens to a PointAnimator's highlight animation. When it ends, the listener notifies the
 * owner's callback, clears the animation overlay and fades the point container back from highlight
 * yellow to white. When it is cancelled, the container goes straight back to white.
 */
package app.contest.registration;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.talvario.drivewell.R;

public class HighlightAnimatorListener implements Animator.AnimatorListener {

    public final PointAnimator owner;

    public HighlightAnimatorListener(PointAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // nothing to do
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The callback and overlay are optional on the owner and are null-checked. The container,
        // activity and color animator are used without a check.
        if (owner.callback != null) {
            owner.callback.onAnimationEnd();
        }

        if (owner.animationOverlay != null) {
            owner.animationOverlay.removeAllViews();
        }

        // The fade back to white runs as a new AnimatorSet that no one keeps a reference to, so it
        // cannot be cancelled from here.
        AnimatorSet animatorSet = new AnimatorSet();
        Animator containerColorAnimation = owner.createColorAnimator(owner.pointContainer,
                owner.activity.getResources().getColor(R.color.highlight_yellow, null),
                owner.activity.getResources().getColor(android.R.color.white, null), 500L, 0L);
        animatorSet.play(containerColorAnimation);

        animatorSet.start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // On cancel, onAnimationEnd's fade does not run, so the container is set to white at once
        // rather than left yellow.
        owner.pointContainer.setBackgroundColor(owner.activity.getResources().getColor(android.R.color.white, null));
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // nothing to do
    }

}
