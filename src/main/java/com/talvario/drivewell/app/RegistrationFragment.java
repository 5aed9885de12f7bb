/*
 * Runs one step of a paged registration form and reacts to the server's answers. onCreate picks
 * the layout and title; onActivityCreated builds the submit button and error box, then
 * setupRegistration creates a RegistrationHelper around the passed-in or new Profile and rewires
 * the error box and button. Between onResume and onPause an inner subscriber sits on the local
 * Otto bus, so preregister and register responses reach the fragment only while it is in the
 * foreground. A successful preregister moves to the fragment the helper names, and failures fill
 * the error box through ErrorCodeToErrorMessage.
 */
package com.talvario.drivewell.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.util.ErrorCodeToErrorMessage;
import com.talvario.drivewell.widgets.StandardButtonHelper;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.CLog;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.talvario.sdk.types.AppAnalyticsScreenDefault;
import com.talvario.sdk.types.PreregisterResponse;
import com.talvario.sdk.types.Profile;
import com.talvario.sdk.types.RegisterResponse;

import com.squareup.otto.Subscribe;

public class RegistrationFragment extends DwFragment {
    public static final String TAG = "RegistrationFragment";
    /**
     * Sent to the analytics logger with true on resume and false on pause.
     */
    public AppAnalyticsScreen SCREEN = AppAnalyticsScreenDefault.REGISTRATION;
    public static final String TRIAL_HANDLE_PREFIX = "TRIAL";
    public Profile profile;
    public StandardButtonHelper mButton;
    public RelativeLayout mErrorLayout;
    public TextView mErrorMessage;
    public TextView mErrorHeader;
    public static final String ARG_PROFILE = "profile";
    /**
     * Argument key for the page name; if it is absent, the firstPage string resource is used
     * instead.
     */
    public static final String ARG_NEXTPAGE = "nextPageName";
    public static final String LAST_PAGE_PAGE_NAME = "none";
    /**
     * Set only by setupRegistration or updateName, so it stays null until onActivityCreated has
     * run.
     */
    public String currentPageName;
    public AppAnalyticsManager mAnalyticsManager;
    public RegistrationHelper registrationHelper;
    /**
     * Keeps bus register and unregister calls paired, so the same subscriber is never registered
     * twice or unregistered when it is not on the bus.
     */
    public boolean mIsLocalBusRegistered = false;


    /**
     * No arguments are set, so setupRegistration takes its new-Profile branch and starts on the
     * first page.
     */
    public static RegistrationFragment newInstance() {
        RegistrationFragment f = new RegistrationFragment();
        CLog.v("RegistrationFragment","RegistrationFragment newInstance");
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLog.v("RegistrationFragment", "onCreate of Reg");

        // Both values are assigned to inherited fields during onCreate, which runs before the
        // fragment's view exists.
        mLayoutResId = R.layout.registration;
        mTitleResId = R.string.menu_register;

    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    /**
     * Delegates to the helper, so it must not be called before setupRegistration has created
     * registrationHelper.
     */
    public void initHashMap() {
        registrationHelper.initHashMap();
    }

    public void jumpToNextPage() {
        CLog.v("RegistrationFragment", "HERE in jump");
        // The target tag and the bundle both come from the helper, which holds the profile being
        // filled in.
        mActivity.showFragment(registrationHelper.getNextFragmentTag(),registrationHelper.getProfileBundle());
    }
    /**
     * Each isCustomValid* check here returns null, a third result beside true and false.
     */
    public Boolean isCustomValidPhoneNumber(String string) {
        return null;
    }

    public Boolean isCustomValidZip(String string) {
        return null;
    }

    public Boolean isCustomValidRegToken(String string) {
        return null;
    }

    public Boolean isCustomValidActivationCode(String string) {
        return null;
    }

    public Boolean isCustomValidVehicleRegistration(String string) {
        return null;
    }

    /**
     * Each didFill* method in this class returns false for every profile and input.
     */
    public boolean didFillProfileNamePrimary(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileNameSecondary(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileUsername(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileEmail(Profile profile, String string) {
        return false;
    }


    public boolean didFillProfileEnrollmentCode(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileActivationCode(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileId(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfilePhoneNumber(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileZip(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileVehicleRegistration(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileRegToken(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileGroupId(Profile profile, String string) {
        return false;
    }

    public boolean didFillContestDialog(Profile profile, String string) {
        return false;
    }

    public boolean didFillContractNumber(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileDOB(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileDriverLicense(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileContestCity(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileDialogDriveForWork(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileDialogAge(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileDialogMilitary(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfileLocalChapter(Profile profile, String string) {
        return false;
    }

    public boolean didFillProfilePolicyNumber(Profile profile, String string) {
        return false;
    }

    /**
     * Forwards the two Otto events to the fragment's own handlers, so the bus sees only these two
     * subscribe methods.
     */
    class Subscriber {

        public Subscriber() {}

        @Subscribe
        public void onPreregisterResponse(PreregisterResponse response) {
            RegistrationFragment.this.onPreregisterResponse(response);
        }

        @Subscribe
        public void onRegisterResponse(RegisterResponse response) {
            RegistrationFragment.this.onRegisterResponse(response);
        }
    }

    /**
     * Created once per fragment; the same instance is registered in onResume and unregistered in
     * onPause.
     */
    public Subscriber mSubscriber = new Subscriber();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mButton = new StandardButtonHelper(mFragmentView, R.id.register_button, R.id.standardButtonText, R.id.standardButtonLoading);
        // The button starts disabled when the view is built.
        mButton.setEnabled(false);
        mErrorLayout = (RelativeLayout) mFragmentView.findViewById(R.id.errorSummaryLayout);
        mErrorLayout.setOnClickListener((View clickedView) -> {
            mErrorLayout.setVisibility(View.GONE);
        });

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The box is inflated without a parent and then added to the summary layout, which starts
        // hidden.
        View errorLayout = inflater.inflate(R.layout.error_summary_box,null);
        mErrorLayout.addView(errorLayout);
        mErrorLayout.setVisibility(View.GONE);

        mErrorMessage = (TextView) errorLayout.findViewById(R.id.errorSummaryTextView);
        mErrorHeader = (TextView) errorLayout.findViewById(R.id.summaryHeaderText);

        mButton.setOnClickListener((View clickedButton) -> {
            hideSoftKeyboard();
            CLog.v(TAG, "registering with profile ");
            registrationHelper.fillAllProfileObjects();

            // Fills the profile from the form first, so the continue action works on the current
            // input.
            registrationHelper.continueButtonAction(mModel);
        });
        // Runs last, because the helper is built from mButton and mErrorLayout, which must already
        // exist.
        setupRegistration();

    }

    @Override
    public void onResume() {
        super.onResume();
        analyticsLogger.logAnalytics(SCREEN, true);
        if (!mIsLocalBusRegistered) {
            BusProvider.localBus.register(mSubscriber);
            mIsLocalBusRegistered = true;
            CLog.d(TAG, "Registration Subscriber bus registered");
        }
        // Called on every resume, after the bus is registered.
        registrationHelper.facebookPopulate();

    }

    @Override
    public void onPause() {
        super.onPause();
        analyticsLogger.logAnalytics(SCREEN, false);
        if (mIsLocalBusRegistered) {
            BusProvider.localBus.unregister(mSubscriber);
            mIsLocalBusRegistered = false;
        }
    }


    public void setRegistrationHeaderLayoutId() {
        registrationHelper.setHeaderLayoutId(R.layout.registration_header);
    }

    /**
     * Empty hook; setupRegistration calls it right after initHashMap.
     */
    public void addToHashMap() {
    }
    public void setupRegistration() {
        Profile profile;

        // With profile and nextPageName "x" in the arguments, currentPageName becomes "x". With a
        // profile but no name, it becomes the firstPage string. With no arguments, or none holding
        // a profile, a blank Profile is used and updateName sets firstPage.
        if (getArguments() != null && getArguments().containsKey(ARG_PROFILE)) {
            profile = (Profile) getArguments().getParcelable(ARG_PROFILE);
            String argNextPage = getArguments().getString(ARG_NEXTPAGE);
            if (argNextPage != null) {
                currentPageName = getArguments().getString(ARG_NEXTPAGE);
            } else {
                currentPageName = getResources().getString(R.string.firstPage);
            }
        } else {
            profile = new Profile();
            updateName();
        }
        // Built only after currentPageName is known, and given this fragment and the chosen
        // profile.
        registrationHelper = new RegistrationHelper(mActivity, mFragmentView,mButton,  mErrorLayout, this,profile);



        // Order matters: the map is initialised, then extended by addToHashMap, then the header is
        // set before the views are displayed.
        initHashMap();

        addToHashMap();

        setRegistrationHeaderLayoutId();

        registrationHelper.displayViews();

        // Replaces the click listener set in onActivityCreated with the same behaviour: a tap
        // hides the box.
        mErrorLayout.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                mErrorLayout.setVisibility(View.GONE);
            }

        });

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View errorLayout = inflater.inflate(R.layout.error_summary_box,null);
        // This box replaces the one onActivityCreated added, so only one shows.
        mErrorLayout.removeAllViews();
        mErrorLayout.addView(errorLayout);
        mErrorLayout.setVisibility(View.GONE);

        // The text views are re-pointed at the new box, so error messages go into the one that is
        // actually attached.
        mErrorMessage = (TextView) errorLayout.findViewById(R.id.errorSummaryTextView);
        mErrorHeader = (TextView) errorLayout.findViewById(R.id.summaryHeaderText);

        // Same steps as the onActivityCreated handler, routed through registerButtonPressed.
        mButton.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                CLog.v(TAG, "registering with profile ");
                registerButtonPressed();
            }
        });

    }
    // handle action of registrationHelpers Register button
    public void registerButtonPressed() {
        // Form values are copied into the profile before the continue action sends them through
        // the model.
        registrationHelper.fillAllProfileObjects();

        registrationHelper.continueButtonAction(mModel);
    }

    public void updateName() {
        // Resets the page to the firstPage string resource.
        currentPageName = getResources().getString(R.string.firstPage);
    }


    public void onPreregisterResponse(PreregisterResponse response) {
        CLog.v(TAG, "onPreRegisterResponse " + response);
        // The loading state is cleared before the success check, so the button stops loading on
        // success and on failure alike.
        mButton.setLoading(false);

        if(response.isSuccess) {
            jumpToNextPage();
        } else {
            // The response's error code is looked up in the app-server code array, which selects a
            // title and message. The network error body resource is also passed in.
            new ErrorCodeToErrorMessage<>(TAG).showError(mActivity,response,mErrorLayout,mErrorHeader,mErrorMessage,R.array.appserver_error_code_strings,R.string.network_error_body,R.array.appserver_error_title_strings);
        }
    }


    public void onRegisterResponse(RegisterResponse response) {
        CLog.v(TAG, "onRegisterResponse " + response);
        mButton.setLoading(false);
        // Only failures are handled here; a successful register response causes no navigation in
        // this method.
        if(!response.isSuccess) {
            new ErrorCodeToErrorMessage<>(TAG).showError(mActivity,response,mErrorLayout,mErrorHeader,mErrorMessage,R.array.appserver_error_code_strings,R.string.network_error_body,R.array.appserver_error_title_strings);
        }
    }
}
