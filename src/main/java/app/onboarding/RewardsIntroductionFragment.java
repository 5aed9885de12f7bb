/*
 * Onboarding version of the rewards shop. It shows only frame rewards and opens an intro popup
 * once per fragment instance. The intro ends through redeemReward, either with a bought frame or
 * from the continue button with no frame. redeemReward marks the session's user as done with the
 * intro, sends the user update, and switches to TabFragment when the update succeeds. onResume
 * also switches to TabFragment whenever the session's user already has the intro marked complete.
 * The base class does the loading; this class changes what populateSections keeps and what follows
 * a purchase.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java9.util.stream.Collectors;
import java9.util.stream.StreamSupport;

import com.talvario.drivewell.R;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.CLog;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;
import com.teltario.drivingapp.profile.ProfileItemType;
import com.teltario.drivingapp.utils.AppAnalyticsScreenTeltaRio;

import app.rewards.RewardShopFragment;
import app.contest.PopupDialogFragment;


import java.util.List;


public class RewardsIntroductionFragment extends RewardShopFragment {
    /**
     * Set on the first onStart, so later starts of the same instance do not reopen the intro
     * popup.
     */
    public boolean dialogShown = false;
    public Button continueButton;
    public View footerLayout;
    public AppAnalyticsManager introAnalyticsManager;
    public AppAnalyticsScreen introAnalyticsScreen = AppAnalyticsScreenTeltaRio.REWARDS_INTRODUCTION;

    @Override
    public void onRewardPurchased(RewardItem reward) {
        // A successful shop purchase goes straight to redeeming, which also sets the bought
        // reward's id as the user's border id.
        this.redeemReward(reward);
    }

    public final void redeemReward(RewardItem reward){
        // Nothing happens when the session has no user, so neither the button nor a purchase moves
        // on.
        ConsumerUser victim = this.session.consumerUser;
        if (victim != null) {
            // These changes are made on the session's user object before any request, and they
            // stay on it whichever way the request ends. A null reward leaves the border id as it
            // was.
            victim.setCompletedRewardsIntro(true);
            if (reward != null) {
                victim.setBorderId(reward.getRewardId());
            }
            // Offline, the dialog's Retry calls this method again with the same reward, which
            // repeats the same settings.
            if (!isNetworkAvailable()) {
                this.showErrorDialog(R.string.network_unavailable_title, getString(R.string.error_network_skip_purchase), (dialog, which) -> {
                    redeemReward(reward);
                });
            }
            else {
                // Disabled while the update is in flight so repeated taps send no second request.
                // Only the error path enables it again, because success navigates away.
                this.continueButton.setEnabled(false);
                this.disposables.add(this.session.updateUser(victim.userId().intValue(), victim).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumerUser -> {
                    dismissProgressDialog();
                    mActivity.showFragment("TabFragment");
                }, error -> {
                    CLog.e("RewardsIntroductionFragment", "API ERROR OCCURRED UPDATING USER: " + error.getLocalizedMessage(), null);
                    continueButton.setEnabled(true);
                    dismissProgressDialog();
                    // This dialog has no Retry; the user taps continue again to resend.
                    showErrorDialog(R.string.eng_error_title, mActivity.getString(R.string.error_generic), null);
                }));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Found after super.onActivityCreated has started loadRewards. populateSections only
        // reaches footerLayout through results delivered on the main thread, which arrive after
        // this method returns.
        footerLayout = mFragmentView.findViewById(R.id.footer_layout);
        continueButton = mFragmentView.findViewById(R.id.continue_button);
        // Continuing without a purchase redeems with a null reward, so no border is set.
        continueButton.setOnClickListener((v) -> { this.redeemReward(null); });

        // Clicks on the profile frame and the points container do nothing here.
        if(mActivity != null) {
            ImageView frameView = mActivity.findViewById(R.id.frame);
            if (frameView != null) frameView.setOnClickListener(null);

            ConstraintLayout pointContainer = mActivity.findViewById(R.id.point_container);
            if (pointContainer != null) pointContainer.setOnClickListener(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so they replace the shop layout and title it assigns.
        this.mLayoutResId = R.layout.fragment_rewards_intro;
        this.mTitleResId = R.string.menu_rewards;

        introAnalyticsManager =  ((DwApplication) getActivity().getApplication()).getAnalyticsManager();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Runs after super.onCreate has set the shop's own screen, so the intro screen's
            // category is the one left current.
            FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, introAnalyticsScreen.getCategory(), null);
        }
    }

    @Override
    public void onPause() {
        // super.onPause and super.onResume also log the shop's own screen, so both screens get
        // each event.
        introAnalyticsManager.logScreenDidDisappear(introAnalyticsScreen);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        introAnalyticsManager.logScreenDidAppear(introAnalyticsScreen);

        if (this.mActivity != null && this.mActivity.getSupportActionBar() != null) {
            this.mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        ConsumerUser user = this.session.consumerUser;
        // completedRewardsIntro is a nullable Boolean; null counts as not completed.
        if (this.mActivity != null && user != null && user.completedRewardsIntro() != null && user.completedRewardsIntro()) {
            this.mActivity.showFragment("TabFragment");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!this.dialogShown) {
            this.dialogShown = true;
            FragmentManager fm = this.mActivity.getSupportFragmentManager();
            PopupDialogFragment frag = PopupDialogFragment.newInstance(this.mActivity.getString(R.string.rewards_more_item_title), "", null, this.mActivity.getString(R.string.first_reward_dialog_header), null, this.mActivity.getApplicationContext());
            LayoutInflater inflater = this.mActivity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog_generic_text, null);
            TextView textView = layout.findViewById(com.facebook.R.id.text);
            textView.setText(R.string.rewards_intro_description);
            frag.customContent = layout;
            frag.setSingleButton(true);
            frag.show(fm, "RewardsIntroductionFragment");
            BusProvider.bus.post(frag);
        }
    }

    @Override
    public void populateSections(List<RewardItem> available) {
        if (available != null) {
            this.sectionRewards.clear();
            this.sectionTypes.clear();
            // Unlike the shop, only FRAMES items are kept, and the section is added even when
            // empty, so the list always holds exactly one section.
            List<RewardItem> frames = StreamSupport.stream(available)
                    .filter(item -> item.getRewardType().equalsIgnoreCase(ProfileItemType.FRAMES.toString()))
                    .collect(Collectors.toList());
            this.sectionTypes.add(ProfileItemType.FRAMES);
            this.sectionRewards.add(frames);
            this.progressBar.setVisibility(View.GONE);
            // The footer with the continue button appears only once rewards have loaded.
            this.footerLayout.setVisibility(View.VISIBLE);
            this.sectionAdapter.notifyDataSetChanged();
        }
    }
}
