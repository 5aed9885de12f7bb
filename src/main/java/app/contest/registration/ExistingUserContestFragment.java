/*
 * Lets a signed-in user join a contest by sending their email, zip code and mobile number to the
 * contest service. addToHashMap registers the city, sponsor terms, phone and marketing opt-in
 * fields, plus email and username when the activity has a profile. onActivityCreated sets the
 * header text and wires the button to ExistingUserContestClickListener, which calls
 * subscribeAuthPin. That method posts the update off the main thread; on success it stores the
 * returned group id and opens the dashboard, and on error it re-enables the button and delegates
 * to handleAuthError. onStop disposes the pending call held in registrationDisposable.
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
import com.teltario.drivingapp.utils.AppAnalyticsScreenTeltaRio;

import app.onboarding.ContestRegistrationFragment;
import app.contest2.ConsumerUserManager;
import app.registration.fields.CityDialogField;
import app.registration.fields.MarketingOptInField;
import app.registration.fields.MobileNumberField;
import app.registration.fields.ProfileEmailField;
import app.registration.fields.ProfileUsernameField;
import app.registration.fields.SponsorTosAcceptanceField;

public class ExistingUserContestFragment extends ContestRegistrationFragment {
    /**
     * Holds the subscription from subscribeAuthPin; stays null until the first submit, hence the
     * check in onStop.
     */
    public Disposable registrationDisposable;
    public AppAnalyticsManager mAnalyticsManager;
    public AppAnalyticsScreen SCREEN = AppAnalyticsScreenTeltaRio.CONTEST_REGISTRATION_EXISTING;

    /**
     * Static and passed the fragment so the click listener can call it; it needs mActivity, the
     * activity's profile and the helper to be set.
     */
    public static void subscribeAuthPin(ExistingUserContestFragment fragment) {
        DwApplication dwApp = (DwApplication) fragment.mActivity.getApplication();
        ConsumerUserManager client = dwApp.getPointsClient();

        // The email is taken from the activity's profile, which must be non-null here, while zip
        // and mobile come from the helper's profile filled by the click listener.
        String email = fragment.mActivity.mProfile.email;
        Profile profile = fragment.registrationHelper.profile;
        String zipcode = profile.zip;
        String mobileNumber = profile.mobile;

        long userId = client.consumerUser.userId().intValue();

        // Only email, zip code and mobile are sent; the city, terms and opt-in fields added in
        // addToHashMap are not part of this request.
        Observable<ExistingUserContestRegResponse> sc =
                client.api.updateExistingUserForContest(client.tokenProvider.getToken(),
                        new ContestRegisterRequest(email, zipcode, mobileNumber),
                        userId);

        // Loading stays on after success because the dashboard replaces this screen.
        fragment.mButton.setLoading(true);
        // Work runs on the IO scheduler and results arrive on the main thread, where the callbacks
        // update views.
        fragment.registrationDisposable =
                sc.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(

                                // CALLBACK: onSuccess
                                createConsumer -> {
                                    // Records the server's group id on the activity profile before
                                    // switching to the dashboard.
                                    fragment.mActivity.mProfile.groupId = createConsumer.groupId();
                                    fragment.mActivity.showFragment("DashboardFragment");

                                },

                                // CALLBACK: onError
                                throwable -> {
                                    // Turns loading off so the button can be pressed again, logs
                                    // the message and hands the error to handleAuthError.
                                    fragment.mButton.setLoading(false);
                                    CLog.e("ContestMoreRegistrationFragment", "CONTEST REGISTRATION ERROR: "+ throwable.getLocalizedMessage(), null);
                                    fragment.handleAuthError(throwable);
                                }
                        );
    }

    /*
     * Puts the contest registration fields into the helper's map; email and username are added only for a known profile.
     * */
    @Override
    public void addToHashMap() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout registrationParentLayout = (LinearLayout) mFragmentView.findViewById(R.id.registerLayout);

        // Map keys can differ from the name given to a field's constructor: "dialog" is stored as
        // "contestCity", and "phone" as "phoneNumber".
        CityDialogField cityDialog = new CityDialogField("dialog", getContext(), registrationParentLayout, inflater, registrationHelper);
        registrationHelper.map.put("contestCity", cityDialog);

        // This field builds its link text from the sponsor's terms, as set up in
        // SponsorTosAcceptanceField.
        SponsorTosAcceptanceField tos = new SponsorTosAcceptanceField(mActivity, "tosAcceptanceField", registrationParentLayout, inflater, registrationHelper);
        registrationHelper.map.put("tosAcceptanceField", tos);

        MobileNumberField mbField = new MobileNumberField("phone", getContext(), registrationParentLayout, inflater, registrationHelper);
        registrationHelper.map.put("phoneNumber", mbField);

        MarketingOptInField marketingOptInField = new MarketingOptInField(mActivity, "dataSharingField", registrationParentLayout, inflater, registrationHelper);
        registrationHelper.map.put("dataSharingField", marketingOptInField);


        LayoutInflater tempInflater = LayoutInflater.from(getContext());
        LinearLayout tempRegsitrationParentLayout = (LinearLayout) mFragmentView.findViewById(R.id.registerLayout);
        if (mActivity != null) {
            if (mActivity.mProfile != null) {
                // The fields take the profile so they can display its values; ProfileUsernameField
                // shows the username read-only.
                ProfileEmailField tempEmailField = new ProfileEmailField("email", getContext(), tempRegsitrationParentLayout, tempInflater, registrationHelper, mActivity.mProfile);
                ProfileUsernameField userNameField = new ProfileUsernameField("username", getContext(), tempRegsitrationParentLayout, tempInflater, registrationHelper, mActivity.mProfile);
                registrationHelper.map.put("email", tempEmailField);
                registrationHelper.map.put("username", userNameField);
            }
        }
    }
    
    @Override
    public void updateName() {
        // Shares the page name resource used by CustomContestFragment.
        currentPageName = getResources().getString(R.string.firstPageContestMore);
    }

    

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here and used by onPause and onResume, which therefore rely on this method having
        // run.
        mAnalyticsManager = ((DwApplication) getActivity().getApplication()).getAnalyticsManager();
        TextView header = (TextView) mFragmentView.findViewById(R.id.sd_welcome_title);
        TextView descText = (TextView) mFragmentView.findViewById(R.id.registrationDescriptionText);
        header.setTypeface(header.getTypeface(), Typeface.BOLD);
        header.setText(R.string.registration_title_more_menu);
        descText.setText(R.string.registration_body_more_menu);
        // Clicks fill the profile objects before subscribeAuthPin reads them.
        mButton.setOnClickListener(new ExistingUserContestClickListener(this));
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
        // When a profile is present, removes the container's layout behavior and hides the profile
        // card and its app bar for this screen.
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

        // Cancels a still-running update so its callbacks do not act on a stopped fragment.
        if (registrationDisposable != null) {
            registrationDisposable.dispose();
        }
    }
}
