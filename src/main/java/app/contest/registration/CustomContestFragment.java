/*
 * Shows the contest registration screen for a signed-in user and sends the filled-in profile to
 * the contest service. onActivityCreated sets the header text, adds prefilled email and username
 * fields when the activity has a profile, and wires the button to CustomContestClickListener,
 * which calls submitCustomContestRegistration. That method builds a request from the selected
 * sponsor's first contest and the helper's profile and calls the API off the main thread. On
 * success it stores the returned group id and opens the dashboard. onStop cancels a pending
 * request through registrationDisposable.
 */
package app.contest.registration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.talvario.drivewell.R;
import com.talvario.drivewell.widgets.ProfileCard;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.talvario.sdk.types.Profile;
import com.google.android.material.appbar.AppBarLayout;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.ContestRegisterRequest;
import com.teltario.drivingapp.engagement.apiModels.ExistingUserContestRegResponse;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerContest;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerSponsor;
import com.teltario.drivingapp.utils.AppAnalyticsScreenTeltaRio;

import app.contest2.ConsumerUserManager;
import app.registration.fields.ProfileEmailField;
import app.registration.fields.ProfileUsernameField;
import app.contest.core.signup.ContestRegistrationHelper;

public class CustomContestFragment extends ContestRegistrationFragment {
    public AppAnalyticsManager mAnalyticsManager;
    public AppAnalyticsScreen SCREEN = AppAnalyticsScreenTeltaRio.CONTEST_REGISTRATION_EXISTING;
    /**
     * Set by submitCustomContestRegistration and null until the first submit, which is why onStop
     * checks it.
     */
    public Disposable registrationDisposable;

    /**
     * Static and given the fragment explicitly so the click listener can call it; every step reads
     * its state from that fragment.
     */
    public static void submitCustomContestRegistration(CustomContestFragment fragment) {
        ConsumerSponsor sponsor = fragment.getSelectedSponsor();
        // Without a sponsor the method only logs and returns, so the button never enters its
        // loading state and no request is sent.
        if (sponsor == null) {
            CLog.e("CustomContestMoreRegistrationFragment", "CONTEST SIGNUP ERROR: Invalid contest sponsor", null);
            return;
        }

        // Only the sponsor's first contest is used; its group id identifies the contest in the
        // request.
        ConsumerContest contest = sponsor.getContests().get(0);

        DwApplication dwApp = (DwApplication) fragment.mActivity.getApplication();
        ConsumerUserManager client = dwApp.getPointsClient();
        Profile profile = fragment.registrationHelper.profile;

        // Email is the builder's required argument; every other value is copied from the helper's
        // profile as filled just before this call.
        ContestRegisterRequest req = new ContestRegisterRequest.Builder(profile.email)
                .username(profile.username)
                .groupId(contest.groupId())
                .zipCode(profile.zip)
                .mobile(profile.mobile)
                .city(profile.city)
                .ageRange(profile.ageRange)
                .policyNumber(profile.policyNumber)
                .policyIndex(profile.policyIndex)
                .create();

        long userId = client.consumerUser.userId().intValue();

        Observable<ExistingUserContestRegResponse> sc =
                client.api.updateExistingUserForContest(client.tokenProvider.getToken(),
                        req,
                        userId);

        // Loading is switched off only on error; on success the dashboard replaces this screen
        // instead.
        fragment.mButton.setLoading(true);
        // The network call runs on the IO scheduler and both callbacks run on the main thread,
        // where touching views and the activity is allowed.
        fragment.registrationDisposable =
                sc.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(

                                // CALLBACK: onSuccess
                                createConsumer -> {
                                    // Stores the group id returned by the server on the activity's
                                    // profile before switching to the dashboard.
                                    fragment.mActivity.mProfile.groupId = createConsumer.groupId();
                                    fragment.mActivity.showFragment("DashboardFragment");

                                },

                                // CALLBACK: onError
                                throwable -> {
                                    // Re-enables the button so the user can try again, then passes
                                    // the error to handleAuthError.
                                    fragment.mButton.setLoading(false);
                                    CLog.e("CustomContestMoreRegistrationFragment", "CONTEST REGISTRATION ERROR: "+ throwable.getLocalizedMessage(), null);
                                    fragment.handleAuthError(throwable);
                                }
                        );
    }
    
    @Override
    public void updateName() {
        // Uses the same page name resource as ExistingUserContestFragment.
        currentPageName = getResources().getString(R.string.firstPageContestMore);
    }

    

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here and used by onPause and onResume, so those rely on this method having run
        // first.
        mAnalyticsManager = ((DwApplication) getActivity().getApplication()).getAnalyticsManager();
        TextView header = (TextView) mFragmentView.findViewById(R.id.sd_welcome_title);
        TextView descText = (TextView) mFragmentView.findViewById(R.id.registrationDescriptionText);
        header.setTypeface(header.getTypeface(), Typeface.BOLD);
        header.setText(R.string.registration_title_more_menu);
        descText.setText(R.string.registration_body_more_menu);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout registrationParentLayout = (LinearLayout) mFragmentView.findViewById(R.id.registerLayout);

        // Email and username fields appear only when the activity has a profile; each is stored
        // under its key in the helper's map and prefilled with the profile's stored value.
        if (mActivity != null) {
            if (mActivity.mProfile != null) {
                ProfileEmailField tempEmailField = new ProfileEmailField("email", getContext(), registrationParentLayout, inflater, registrationHelper, mActivity.mProfile);
                ProfileUsernameField userNameField = new ProfileUsernameField("username", getContext(), registrationParentLayout, inflater, registrationHelper, mActivity.mProfile);
                registrationHelper.map.put("email", tempEmailField);
                registrationHelper.map.put("username", userNameField);

                ((ContestRegistrationHelper)registrationHelper).fillField(tempEmailField, mActivity.mProfile.email);
                ((ContestRegistrationHelper)registrationHelper).fillField(userNameField, mActivity.mProfile.username);
            }
        }

        // Clicks go through CustomContestClickListener, which fills the profile objects before
        // calling submitCustomContestRegistration.
        mButton.setOnClickListener(new CustomContestClickListener(this));
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mAnalyticsManager.logScreenDidDisappear(SCREEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAnalyticsManager.logScreenDidAppear(SCREEN);
        // With a profile present, the container's layout behavior is removed and the profile card
        // and its app bar are hidden while this screen shows.
        if(mActivity != null && mActivity.mProfile != null) {
            FrameLayout mContainer = (FrameLayout) mActivity.findViewById(R.id.container);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mContainer.getLayoutParams();
            params.setBehavior(null);
            ProfileCard mProfileCardView = (ProfileCard) mActivity.findViewById(R.id.profile_card_view);
            mProfileCardView.setVisibility(View.GONE);
            AppBarLayout mProfileCardContainer = (AppBarLayout) mActivity.findViewById(R.id.profile_card_container);
            mProfileCardContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Disposing drops the pending registration so its callbacks do not run against a stopped
        // fragment.
        if (registrationDisposable != null) {
            registrationDisposable.dispose();
        }
    }
}
