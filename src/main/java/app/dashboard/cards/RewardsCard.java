/*
 * Dashboard card that shows the user's point balance with avatar and frame images and opens the
 * rewards screen when tapped. createView binds the views. onDashboardResumed subscribes to the
 * points client's userSubject and redraws on each emitted user, and onDashboardPaused disposes
 * that subscription, so resume and pause are expected to alternate.
 */
package app.dashboard.cards;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.cards.DashboardCardManager;
import com.teltario.drivingapp.DwApp;
import com.teltario.drivingapp.DwApplication;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.RequestCreator;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.contest2.ConsumerUserManager;


public class RewardsCard extends DashboardCardManager {
    /**
     * Live only between resume and pause; resume overwrites it without disposing, so the pause
     * before it must have run.
     */
    public Disposable subscription;

    public TextView rewardValue;
    public ImageView frameView;
    public ImageView avatarView;

    public RewardsCard() {
        super(R.layout.rewards_card_rewards);
    }

    @Override
    public View createView() {
        super.createView();

        View view = getCardView();

        rewardValue = view.findViewById(R.id.txt_reward_value);
        frameView = view.findViewById(R.id.reward_frame);
        avatarView = view.findViewById(R.id.reward_avatar);

        // Tapping anywhere on the card asks the hosting activity to show "RewardsFragment".
        view.setOnClickListener(v -> mActivity.showFragment("RewardsFragment"));
        return view;
    }

    @Override
    public void onDashboardPaused() {
        super.onDashboardPaused();
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = null;
    }

    @Override
    public void onDashboardResumed() {
        super.onDashboardResumed();

        DwApp app = (DwApp) mActivity;
        ConsumerUserManager userManager = ((DwApplication) mActivity.getApplication()).getPointsClient();
        Picasso picasso = Picasso.with(app);
        picasso.setIndicatorsEnabled(false);
        final Drawable border = app.getDrawable(R.drawable.border_avatar);

        final String storageUrl = app.getString(R.string.engagement_storage_url);
        // Work is subscribed on the io scheduler but observed on the main thread, because the
        // callbacks touch views.
        subscription = userManager.userSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    // Digits are grouped by the default locale, e.g. 12345 shows as "12,345" in
                    // English locales.
                    rewardValue.setText(String.format("%,d", user.currentPoints()));
                    if (user.frameUrl() != null) {
                        String url = storageUrl.concat(user.frameUrl());
                        RequestCreator imageRequest = picasso.load(url);
                        imageRequest.noFade();
                        imageRequest.noPlaceholder();
                        imageRequest.into(frameView, null);
                    } else {
                        // Without a frame URL, the plain avatar border drawable is shown instead.
                        frameView.setImageDrawable(border);
                    }
                    // Avatar and frame paths are relative and are prefixed with the engagement
                    // storage URL, the same base the contest manager uses for images.
                    String url = storageUrl.concat(user.avatarUrl());
                    RequestCreator imageRequest = picasso.load(url);
                    imageRequest.noFade();
                    imageRequest.noPlaceholder();
                    imageRequest.into(avatarView, null);
                }, error -> {
                    // Errors are only logged; the card keeps the values it last showed.
                    Log.e("RewardsCardManager", "Error: " + error.getLocalizedMessage());
                });
    }
}
