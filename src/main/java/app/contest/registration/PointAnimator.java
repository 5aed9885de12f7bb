/*
 * Flies star icons from an anchor view to the profile card's point icon, then pulses the point
 * display and tints its container. The constructor finds the overlay and the card's point views.
 * playAnimation reads pendingPoints, so setPendingPoints must be called before it. playAnimation
 * builds one AnimatorSet that holds each icon's motion, scale and pulse animators plus a colour
 * change, then starts it. The anchor's and the point icon's positions are both mapped into
 * overlayParent's space so one path can cross views. End handling goes to listener classes that
 * each receive this instance.
 */
package app.contest.registration;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvario.drivewell.R;
import com.talvario.drivewell.widgets.ProfileCard;

import java.util.Random;

public class PointAnimator {

    /**
     * Callback for the end of the whole sequence; setCallback stores it, and nothing in this class
     * calls it directly.
     */
    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    public AppCompatActivity activity;
    public AnimationEndListener callback;
    public View pointContainer;
    public ViewGroup overlayParent;
    public FrameLayout animationOverlay;
    public ImageView pointIcon;
    public TextView pointValue;
    public AnimatorSet animatorSet;
    /**
     * Number of points to animate; only playAnimation reads it.
     */
    public int pendingPoints = 0;
    /**
     * Points shown by one flying icon; playAnimation divides by it, so it must not be zero.
     */
    public int pointsPerStep = 1;
    /**
     * Set by playAnimation and not read elsewhere in this class; e.g. 7 pending at 3 per step
     * gives a remainder of 1.
     */
    public int remainderPoints = 0;
    public TextView titleText;
    /**
     * When false, half the anchor's size is taken off its centre so the start is a top-left corner
     * for View.X/View.Y; when true the centre itself is used.
     */
    public boolean centered = false;
    public View anchorView;

    /**
     * The anchor and the card's point views must be descendants of overlayParent, because
     * getRectInOverlay maps them into its coordinates.
     */
    public PointAnimator(AppCompatActivity activity, ViewGroup overlayParent, View anchor, ProfileCard profileCard) {
        this.activity = activity;
        this.overlayParent = overlayParent;
        anchorView = anchor;
        // Raised above its siblings so the flying icons draw over other content.
        this.animationOverlay = (FrameLayout)overlayParent.findViewById(R.id.animation_overlay_view);
        this.animationOverlay.bringToFront();
        this.pointContainer = profileCard.findViewById(R.id.point_container);
        this.pointValue = (TextView)profileCard.findViewById(R.id.point_value);
        this.pointIcon = (ImageView)profileCard.findViewById(R.id.point_icon);
    }

    public void setPendingPoints(int pendingPoints) {
        this.pendingPoints = pendingPoints;
    }

    public void setCallback(AnimationEndListener callback) {
        this.callback = callback;
    }

    /**
     * Strips every character except digits and dots, then parses; e.g. "120 pts" becomes "120" and
     * returns 120.
     */
    public final int parsePoints(String score) {
        int points;

        // Get a numeric value from the score, even if it has a suffix like " pts"
        String pointString = score.replaceAll("[^\\d.]", "");
        points = Integer.parseInt(pointString.trim());

        return points;
    }

    /**
     * Takes the view's drawing bounds in its own coordinates and offsets them into
     * overlayParent's; offsetDescendantRectToMyCoords throws IllegalArgumentException for a view
     * that isn't a descendant.
     */
    public final Rect getRectInOverlay(View view) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        overlayParent.offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    /**
     * Interpolates between two ARGB colours over interval ms after delay ms; each frame's value
     * goes to a BackgroundColorAnimatorListener built on the view.
     */
    public final ValueAnimator createColorAnimator(View animationView, int colorFrom, int colorTo, long interval, long delay) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(interval);
        colorAnimation.setStartDelay(delay);
        colorAnimation.addUpdateListener(new BackgroundColorAnimatorListener(animationView));

        return colorAnimation;
    }

    public void playAnimation() {
        // A new set on each call, so animators from a previous run are not reused.
        this.animatorSet = new AnimatorSet();

        // One icon per pointsPerStep points; e.g. 7 pending at 3 per step gives 2 icons.
        int pointCount = pendingPoints / pointsPerStep;
        remainderPoints = pendingPoints % pointsPerStep;

        if (pointCount != 0) {
            for (int n = 0; n < pointCount; n++) {
                // Create a new icon for the animation.
                ImageView countIcon = new ImageView(activity);
                // Each icon copies the point icon's current measured size, so that view must
                // already be laid out.
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(pointIcon.getWidth(), pointIcon.getHeight());
                countIcon.setImageResource(R.drawable.star_count);
                countIcon.setLayoutParams(iconParams);
                // Add the icon while the animations are playing.
                animationOverlay.addView(countIcon);
                countIcon.bringToFront();

                // Get the source location in view space.
                Rect sourceRect = getRectInOverlay(anchorView);

                // E.g. an anchor 100 wide centred at x 300 starts at x 250 when not centered.
                float startX = sourceRect.centerX() - ((centered == true) ? 0 : anchorView.getWidth() / 2.0f);
                float startY = sourceRect.centerY() - ((centered == true) ? 0 : anchorView.getHeight() / 2.0f);

                // Get the screen width for the mid-point animation.
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // Horizontal distance from the start point to the screen's right edge.
                int width = (int)(size.x - startX);

                // Create a curved motion path with a random sideways offset.
                int waveLength = width / 3;
                int midSpan = width / 4 + waveLength;
                int midStart = waveLength + width;
                Random generator = new Random();
                // nextInt needs a positive bound, so the start must lie left of the screen's right
                // edge. E.g. width 900 gives waveLength 300, midSpan 525, midStart 1200, and mid
                // in [-975, 225), so most paths bow left.
                int chunk = generator.nextInt(midStart);
                int mid = chunk - (width / 2 + midSpan);

                // Get the reward icon location.
                Rect destRect = getRectInOverlay(pointIcon);

                float destX = destRect.centerX() - pointIcon.getWidth() / 2.0f;
                float destY = destRect.centerY() - pointIcon.getHeight() / 2.0f;

                Path path = new Path();
                path.moveTo(startX, startY);
                // Both control points are shifted sideways by mid, at the start and end heights,
                // which bends the curve horizontally between the two points.
                path.cubicTo(startX + mid, startY, destX + mid, destY, destX, destY);

                // Animate the count icon along "path"
                ObjectAnimator animationA = ObjectAnimator.ofFloat(countIcon, View.X, View.Y, path);

                // nextDouble is in [0, 1), so speed runs from 2 to just under 4.67 and each flight
                // lasts 2000 to 4666 ms.
                double speed = (generator.nextDouble() * 40 + 30) / 15.0;
                int interval = (int)(speed * 1000);
                animationA.setDuration(interval);
                animationA.setInterpolator(new AccelerateDecelerateInterpolator());

                // Enlarge and shrink the count icon.
                Keyframe frameA1 = Keyframe.ofFloat(0.0f, 1f);
                Keyframe frameA2 = Keyframe.ofFloat(0.25f, 2f);
                Keyframe frameA3 = Keyframe.ofFloat(0.5f, 3f);
                Keyframe frameA4 = Keyframe.ofFloat(0.75f, 2f);
                Keyframe frameA5 = Keyframe.ofFloat(1f, 1f);

                // Animate the count icon for the interval duration.
                PropertyValuesHolder propertyA = PropertyValuesHolder.ofKeyframe("scaleX", frameA1, frameA2, frameA3, frameA4, frameA5);
                PropertyValuesHolder propertyB = PropertyValuesHolder.ofKeyframe("scaleY", frameA1, frameA2, frameA3, frameA4, frameA5);
                ObjectAnimator animatorA = ObjectAnimator.ofPropertyValuesHolder(countIcon, propertyA, propertyB);
                animatorA.setDuration(interval);

                // Pulse overshoots to 1.25, settles to 1.15, then returns to normal size.
                Keyframe frameP1 = Keyframe.ofFloat(0.0f, 1f);
                Keyframe frameP2 = Keyframe.ofFloat(0.275f, 1.25f);
                Keyframe frameP3 = Keyframe.ofFloat(0.69f, 1.15f);
                Keyframe frameP4 = Keyframe.ofFloat(1f, 1f);

                // Pulse the point icon and point value right after the count icon lands.
                PropertyValuesHolder propertyC = PropertyValuesHolder.ofKeyframe("scaleX", frameP1, frameP2, frameP3, frameP4);
                PropertyValuesHolder propertyD = PropertyValuesHolder.ofKeyframe("scaleY", frameP1, frameP2, frameP3, frameP4);
                ObjectAnimator animatorB = ObjectAnimator.ofPropertyValuesHolder(pointIcon, propertyC, propertyD);
                ObjectAnimator animatorC = ObjectAnimator.ofPropertyValuesHolder(pointValue, propertyC, propertyD);

                animatorB.setDuration(250);
                animatorC.setDuration(250);
                // Delayed by this icon's flight time so the pulse starts as the icon lands.
                animatorB.setStartDelay(interval);
                animatorC.setStartDelay(interval);

                // PointCountAnimatorListener receives this instance and the flight animator's
                // events.
                animationA.addListener(new PointCountAnimatorListener(this));

                // Each pass schedules its four animators together; nothing orders one icon after
                // another, so all icons start at once with different durations.
                this.animatorSet.playTogether(animatorA, animationA, animatorB, animatorC);
            }

            // White to highlight_yellow over 500 ms with no delay; added only when at least one
            // icon flies.
            this.animatorSet.play(createColorAnimator(pointContainer, activity.getResources().getColor(android.R.color.white, null), activity.getResources().getColor(R.color.highlight_yellow, null), 500, 0));
        }

        // Added even when pointCount is zero, in which case the set holds no animators when it
        // starts.
        this.animatorSet.addListener(new HighlightAnimatorListener(this));

        this.animatorSet.start();
    }
}
