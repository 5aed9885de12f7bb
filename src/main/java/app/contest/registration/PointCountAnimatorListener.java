/*
 * Listens to a PointAnimator's counting step. At the end of each step it moves points from the
 * owner's pending total to the displayed total. A nonzero remainder is added once, in the first
 * step that ends, and then cleared. This listener changes pendingPoints and remainderPoints on the
 * shared owner, so the counter it shows and the displayed total change together.
 */
package app.contest.registration;

import android.animation.Animator;

import com.talvario.sdk.CLog;

public class PointCountAnimatorListener implements Animator.AnimatorListener {

    public final PointAnimator owner;

    public PointCountAnimatorListener(PointAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // nothing to do
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        try {
            // The current total is read back from the displayed text through owner.parsePoints and
            // then raised by one step.
            int newTotalPoints = owner.parsePoints(owner.pointValue.getText().toString()) + owner.pointsPerStep;
            owner.pendingPoints -= owner.pointsPerStep;
            // For example, if the display shows 1,200 with 50 points per step, 130 pending and a
            // remainder of 30, pending drops to 80 and then to 50. The total becomes 1250 and then
            // 1280, and the remainder is reset to 0.
            if (owner.remainderPoints != 0) {
                owner.pendingPoints -= owner.remainderPoints;
                newTotalPoints += owner.remainderPoints;
                owner.remainderPoints = 0;
            }

            if (owner.titleText != null) {
                owner.titleText.setText(String.valueOf(owner.pendingPoints));
            }

            // The total is written with the grouping separator, for example "1,280".
            owner.pointValue.setText(String.format("%,d", newTotalPoints));
        } catch (NumberFormatException e) {
            // A parse failure is thrown before any field is changed, so the pending and remainder
            // values stay as they were and only a log line is written.
            CLog.e("PointCollectionAnimator", "ERROR PARSING USER POINTS: " + e.getLocalizedMessage(), null);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // nothing to do
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // nothing to do
    }
}
