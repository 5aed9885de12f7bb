/*
 * Shows a points introduction and grants a starting number of points. The amount defaults to 100
 * and is replaced by the initial_points config value when one exists; the button label shows it
 * with grouping separators. When the network is up, a tap disables the button and plays a point
 * animation. Its callback sends the updated consumer user through the points client, then opens
 * the rewards introduction whether the update succeeds or fails. A one-time popup appears once a
 * profile is available, and users who already have earned points skip to the rewards introduction
 * on resume.
 */
package app.onboarding;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.squareup.otto.Subscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java9.util.Optional;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.drivewell.widgets.ProfileCard;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.CLog;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.talvario.sdk.types.Profile;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltario.drivingapp.DwApp;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.ConsumerConfig;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.teltario.drivingapp.utils.AppAnalyticsScreenTeltaRio;

import app.contest.registration.PointAnimator;
import app.contest.PopupDialogFragment;


/**
 * Introduces the points program and collects the initial points.
 */
public class PointsIntroductionFragment extends DwFragment {

    /**
     * Set in onCreate; it logs appearance in onResume and disappearance in onPause.
     */
    public AppAnalyticsManager analyticsManager;


    public AppAnalyticsScreen screen = AppAnalyticsScreenTeltaRio.POINTS_INTRODUCTION;

    /**
     * Default amount, overwritten in onActivityCreated when the initial_points config is present.
     */
    public int initialPoints = 100;
    /**
     * Makes showPointsPopup run once per fragment instance, even when both onActivityCreated and
     * onProfileLoaded call it.
     */
    public boolean popupShown = false;

    /**
     * Sets both current and total earned points to initialPoints on the cached consumer user,
     * sends that user by its id on an IO thread, and handles the result on the main thread.
     * Success and failure both open the rewards introduction; a failure is only logged. With no
     * consumer user, nothing is sent and the screen stays.
     */
    public final void collectInitialPoints() {
        DwApp app = (DwApp) mActivity;
        DwApplication application = (DwApplication) app.getApplication();

        ConsumerUser mUser = application.getPointsClient().consumerUser;
        if (mUser != null) {
            mUser.setCurrentPoints(initialPoints);
            mUser.setTotalEarnedPoints(initialPoints);

            final Disposable disposable = application.getPointsClient()
                    .updateUser(mUser.userId().intValue(), mUser)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(u -> {
                        openRewardsIntroduction();
                    }, e -> {
                        CLog.e("PointsIntroductionFragment", "Collect Initial Points ERROR: " + e.getLocalizedMessage(), null);
                        openRewardsIntroduction();
                    });
            // The subscription is added to the activity's disposable collection rather than kept
            // by this fragment.
            app.getDisposables().add(disposable);
        }
    }

    public final void openRewardsIntroduction() {
        mActivity.showFragment("RewardsIntroductionFragment");
    }

    public final void showPointsPopup() {
        if (popupShown) return;

        String title = getString(R.string.points_intro_popup_title);
        String dismissButtonText = getString(R.string.points_intro_popup_button_text);
        // The message stays empty when passed to newInstance; the visible text goes into the
        // custom view set further down.
        String message = "";
        FragmentManager fm = mActivity.getSupportFragmentManager();
        PopupDialogFragment fragment = PopupDialogFragment.newInstance(title, message, null, dismissButtonText, null, mActivity.getApplicationContext());
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_points_intro, null);
        TextView messageTextView = dialogView.findViewById(R.id.popup_top_message);

        if (messageTextView != null) {
            // With an active contest, the contest message is shown as is. Otherwise the app name
            // is formatted into the other message and two parts of it are made bold.
            if (((DwApp) mActivity).hasActiveContest()){
                message = getString(R.string.points_intro_popup_message_A_contest);
                messageTextView.setText(message);
            } else {
                message = getString(R.string.points_intro_popup_message_A);
                message = String.format(message, getString(com.talvario.sdk.core.R.string.app_name));
                // The string resource must contain both "to" and "Stars"; indexOf finds the first
                // occurrence of each.
                int firstIndex = message.indexOf("to");
                int secondIndex = message.indexOf("Stars");

                SpannableStringBuilder messageSpannable = new SpannableStringBuilder(message);
                messageSpannable.setSpan(new StyleSpan(Typeface.BOLD), 64, firstIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The second bold range covers the five characters of "Stars" from its first
                // occurrence.
                messageSpannable.setSpan(new StyleSpan(Typeface.BOLD), secondIndex, (secondIndex + 5), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                messageTextView.setText(messageSpannable);
            }
        }

        // The inflated dialog view becomes the popup content, with a single dismiss button.
        fragment.customContent = dialogView;
        fragment.singleButton = true;
        fragment.show(fm, "PointsIntroductionFragment");

        // The popup fragment is posted on the event bus after it is shown.
        BusProvider.bus.post(fragment);
        popupShown = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clears the click listeners on the activity's frame and point container views when those
        // views exist in the current layout.
        if (mActivity != null) {
            ImageView frameView = (mActivity).findViewById(R.id.frame);
            if (frameView != null) {
                frameView.setOnClickListener(null);
            }

            ConstraintLayout layout = (mActivity).findViewById(R.id.point_container);
            if (layout != null) layout.setOnClickListener(null);
        }

        mFragmentView.findViewById(R.id.initial_collect_button).
                setOnClickListener(view -> {
                    // When offline, a tap only shows an error dialog, and the button stays enabled
                    // for another try.
                    if (!isNetworkAvailable()){
                        showErrorDialog(R.string.network_error_title, R.string.network_error_body);
                    } else {
                        // disallow multiple taps
                        mFragmentView.findViewById(R.id.initial_collect_button).setEnabled(false);

                        ViewGroup rootView = (ViewGroup) mActivity.findViewById(R.id.root_view);
                        RelativeLayout standardButton = (RelativeLayout) mFragmentView.findViewById(R.id.initial_collect_button);
                        ProfileCard profileCard = (ProfileCard) mActivity.findViewById(R.id.profile_card_view);

                        PointAnimator pointAnimator = new PointAnimator(mActivity, rootView, standardButton, profileCard);
                        pointAnimator.setPendingPoints(initialPoints);
                        pointAnimator.centered = true;
                        // collectInitialPoints is the animation's callback, so the update request
                        // starts from there and not from the tap itself.
                        pointAnimator.setCallback(this::collectInitialPoints);
                        pointAnimator.playAnimation();
                      }
                });

        // Intro text with bold spans.
        TextView introTextViewA = mFragmentView.findViewById(R.id.intro_text_a);
        if (introTextViewA != null) {
            String text = getString(R.string.intro_text_a);
            text = String.format(text, getString(com.talvario.sdk.core.R.string.app_name));
            // The second bold range ends at the first period in the formatted text.
            int endIndexOfSeventyFive = text.indexOf('.');
            SpannableStringBuilder introText = new SpannableStringBuilder(text);
            introText.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            introText.setSpan(new StyleSpan(Typeface.BOLD), 31, endIndexOfSeventyFive, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            introTextViewA.setText(introText);
        }

        // A present config replaces the default before the label is built, so the label shows the
        // same amount that collectInitialPoints sends.
        Optional<ConsumerConfig> initialPointsConfig = ((DwApplication) mActivity.getApplication()).getConfigClient().findConfig("initial_points");
        TextView buttonText = mFragmentView.findViewById(R.id.standardButtonText);
        if (initialPointsConfig.isPresent()) {
            initialPoints = initialPointsConfig.get().value();
        }
        if (buttonText != null) {
            // %,d adds the default locale's grouping separators: 1500 becomes "1,500" in an
            // English locale.
            String pointString = String.format("%,d", initialPoints);
            buttonText.setText(String.format(getString(R.string.intro_button_format), pointString));
        }
        // With a profile already loaded the popup shows now; otherwise onProfileLoaded shows it
        // when a profile event arrives.
        if (mActivity.mProfile != null) {
            showPointsPopup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_points_introduction;
        final DwApplication application = (DwApplication)(getActivity().getApplication());
        analyticsManager = application.getAnalyticsManager();
        // [ANALYTICS START]
        FragmentActivity activity = getActivity();
        if (activity != null){
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            mFirebaseAnalytics.setCurrentScreen(activity, screen.getCategory(), null /* class override */);
        }
        // [ANALYTICS END]
    }

    @Override
    public void onPause() {
        // Disappearance is logged before super.onPause; then the action bar and app bar container
        // that onResume hid are shown again.
        analyticsManager.logScreenDidDisappear(screen);
        super.onPause();
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        AppBarLayout appBarLayout = mActivity.findViewById(R.id.toolbar_container);
        appBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Event bus subscriber: a cached or successful profile is stored on the activity and triggers
     * the popup, and any other result is ignored.
     */
    @Subscribe
    public void onProfileLoaded(Profile profile) {
        if (profile.isCached() || profile.isSuccess) {
            mActivity.mProfile = profile;
            showPointsPopup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticsManager.logScreenDidAppear(screen);
        // A null user or a null total keeps this screen; only a total above zero skips it.
        ConsumerUser user = ((DwApplication) mActivity.getApplication()).getPointsClient().consumerUser;

        if (mActivity != null) {
            // Tabs are hidden while this screen shows, and this class never makes them visible
            // again.
            TabLayout tabLayout = mActivity.findViewById(R.id.tabs);
            if (tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            }
        }

        // Skip to the rewards introduction if the user already has points.
        if ( ((user != null) && (user.totalEarnedPoints() != null)) && (user.totalEarnedPoints().intValue() > 0) ) {
            // Returning here skips the hiding below, so the action bar and app bar container stay
            // visible.
            openRewardsIntroduction();
            return;
        }

        // Otherwise hide the action bar and the toolbar container.
        ActionBar actionBar = mActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        AppBarLayout appBarLayout = mActivity.findViewById(R.id.toolbar_container);
        appBarLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a dialog that cannot be cancelled and has one OK button that only dismisses it.
     */
    public void showErrorDialog(int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setNegativeButton(android.R.string.ok, (dialog, id) -> dialog.dismiss());
        builder.setCancelable(false);
        builder.show();
    }
}
