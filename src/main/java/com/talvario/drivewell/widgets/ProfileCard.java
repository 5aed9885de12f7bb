/*
 * Shows a user's profile summary (avatar with frame, username and points) inflated from a layout
 * into this ConstraintLayout, and hides the avatar and points sections when their branding
 * features are off. Remote images load through one Picasso instance per card. showBackground loads
 * one image into both the card's background and the host activity's toolbar background, offsets
 * each so they show adjacent strips of the same bitmap, and makes the toolbar transparent.
 * hideBackground cancels those loads, hides the toolbar image and restores the toolbar color
 * through resetToolbarColor.
 */
package com.talvario.drivewell.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.AppModelActivity;
import com.talvario.drivewell.types.BrandingFeatures;
import com.talvario.drivewell.util.ConfigUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public class ProfileCard extends ConstraintLayout {

    public ProfileCard(Context context) {
        super(context);
        init();
    }

    public ProfileCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public static final String TAG = "ProfileCard";

    /**
     * Shared by every image load on this card; indicators are turned off so Picasso draws no
     * load-source markers on the images.
     */
    public Picasso picasso;

    private void init() {
        // Inflates with this card as parent, so setupViews and every setter find their children
        // through findViewById on this card.
        inflate(getContext(), R.layout.small_profile_card, this);
        picasso = Picasso.with(getContext());
        picasso.setIndicatorsEnabled(false);
        setupViews();

    }

    private void setupViews() {
        ImageView frame = (ImageView) findViewById(R.id.frame);
        View avatarContainer = findViewById(R.id.avatar_container);


        // Branding checks run once, at construction; hidden sections stay GONE even though the
        // setters still update them.
        if(!ConfigUtils.isBrandingFeatureEnabled(getContext(), BrandingFeatures.AVATAR_RENDERING)) {
            avatarContainer.setVisibility(GONE);
            frame.setVisibility(GONE);
        }

        if(!ConfigUtils.isBrandingFeatureEnabled(getContext(), BrandingFeatures.STAR_BALANCE)) {
            View pointCard = findViewById(R.id.point_card_view);
            pointCard.setVisibility(GONE);
        }
    }

    public void setFrame(@Nullable String frameUrl, Drawable nonePlaceholder) {
        ImageView frame = findViewById(R.id.frame);

        // A null URL shows the given placeholder drawable; otherwise the frame loads with no fade
        // and no placeholder.
        if(frameUrl != null) {
            RequestCreator requestCreator = picasso.load(frameUrl);
            requestCreator.noFade();
            requestCreator.noPlaceholder();
            requestCreator.into(frame, null);
        } else {
            frame.setImageDrawable(nonePlaceholder);
        }
    }

    public void setRewardClickListener(OnClickListener onClickListener) {
        findViewById(R.id.point_container).setOnClickListener(onClickListener);
    }


    public void setAvatar(String avatarUrl) {
        ImageView avatar = (ImageView) findViewById(R.id.avatar);

        // Unlike setFrame, a null URL leaves the current avatar image unchanged.
        if (avatarUrl != null) {
            RequestCreator requestCreator = picasso.load(avatarUrl);
            requestCreator.noFade();
            requestCreator.noPlaceholder();
            requestCreator.into(avatar, null);
        }
    }

    public void setAvatarClickListener(OnClickListener onClickListener) {
        // Clicks on the avatar are caught on the frame view, not on R.id.avatar.
        findViewById(R.id.frame).setOnClickListener(onClickListener);
    }

    public void setPoints(String points) {
        TextView pointsView = (TextView) findViewById(R.id.point_value);
        pointsView.setText(points);
    }

    public void setUsername(String username) {
        TextView usernameView = (TextView) findViewById(R.id.username);
        usernameView.setText(username);
    }

    /**
     * Loads imageUrl, or the placeholder resource when the URL is null or empty, at screen width
     * and puts the same bitmap into the card background and the activity's toolbar background.
     */
    public void showBackground(final AppModelActivity activity, String imageUrl, Integer placeholder) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        if (toolbar != null) {
            // Makes the toolbar transparent so the image behind it shows through;
            // resetToolbarColor undoes this.
            int color = ContextCompat.getColor(getContext(), R.color.transparent);
            toolbar.setBackgroundColor(color);
        }

        final ImageView toolbarBackground = (ImageView) activity.findViewById(R.id.toolbar_background);
        toolbarBackground.setVisibility(VISIBLE);
        final ImageView backgroundView = (ImageView) findViewById(R.id.background);

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                toolbarBackground.setImageBitmap(bitmap);
                backgroundView.setImageBitmap(bitmap);
                // The bitmap already has its resized height, so both offsets are computed from it
                // to line the two views up.
                int height = bitmap.getHeight();
                toolbarBackground.setImageMatrix(toolbarMatrix(height, activity));
                backgroundView.setImageMatrix(profileCardMatrix(height));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // On failure no image is set and the toolbar gets its normal color back.
                resetToolbarColor(activity);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        // Picasso keeps only a weak reference to a Target, so tagging the views holds it until the
        // load ends; hideBackground reads the tag to cancel it.
        backgroundView.setTag(target);
        toolbarBackground.setTag(target);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;

        RequestCreator requestCreator = imageUrl != null && !imageUrl.isEmpty()
                ? picasso.load(imageUrl)
                : picasso.load(placeholder);

        requestCreator.noFade();
        requestCreator.noPlaceholder();
        // A target height of 0 keeps the aspect ratio, so the bitmap is as wide as the screen and
        // its height follows from the image.
        requestCreator.resize(screenWidth, 0);
        requestCreator.into(target);
    }

    private Matrix toolbarMatrix(int height, Activity activity) {
        ImageView background = findViewById(R.id.background);
        View toolbar = activity.findViewById(R.id.toolbar_background);
        // Example: a 900px bitmap, a 600px card background and a 150px toolbar give top -150, so
        // the toolbar shows bitmap rows 150 to 300, the strip just above the rows the card shows.
        int top = -height + background.getLayoutParams().height + toolbar.getLayoutParams().height;
        return getMatrix(top);
    }

    private Matrix getMatrix(int top) {
        final Matrix matrix = new Matrix();
        matrix.setTranslate(0, top);
        return matrix;
    }

    private Matrix profileCardMatrix(int height) {
        final View background = findViewById(R.id.background);
        // With a 900px bitmap and a 600px background, top is -300 and the card shows rows 300 to
        // 900, the bottom of the image.
        int top = -height + background.getLayoutParams().height;
        return getMatrix(top);
    }

    /**
     * Views missing from the activity are skipped, but the toolbar color is reset in every case.
     */
    public void hideBackground(AppModelActivity activity) {
        View toolbarBackgroundView = activity.findViewById(R.id.toolbar_background);

        if(toolbarBackgroundView != null) {
            toolbarBackgroundView.setVisibility(GONE);
            picasso.cancelRequest((ImageView)toolbarBackgroundView);
        }

        View backgroundView = activity.findViewById(R.id.background);

        if (backgroundView != null) {
            picasso.cancelRequest((ImageView) backgroundView);
            // The load went to the Target that showBackground tagged the view with.
            if (backgroundView.getTag() instanceof Target)
                picasso.cancelRequest((Target) backgroundView.getTag());
        }
        resetToolbarColor(activity);
    }

    /**
     * Restores the tool_bar color that showBackground replaced with transparent; does nothing if
     * the activity has no toolbar.
     */
    public void resetToolbarColor(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            int color = ContextCompat.getColor(getContext(), R.color.tool_bar);
            toolbar.setBackgroundColor(color);
        }
    }
}
