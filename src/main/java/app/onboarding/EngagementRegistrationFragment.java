/*
 * Registration screen that adds an engagement signup once app-server preregistration succeeds.
 * onPreregisterResponse either shows the app-server error or chooses a contest or plain engagement
 * request from the collected profile. subscribeAuthPin runs that request on the io scheduler,
 * saves the auth response and hands the returned code to the account manager's PIN authentication.
 * Failures flow through handleAuthError, showEngagementError and logRegistrationFailure, which
 * share the error views and the mobile-and-zip test on the profile. onResume swaps in the
 * fragment's own toolbar, and onStop restores the one captured in onActivityCreated.
 */
package app.onboarding;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Typeface;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.RegistrationFragment;
import com.talvario.drivewell.util.ErrorCodeToErrorMessage;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.AuthPinRequest;
import com.talvario.sdk.types.PreregisterResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.teltario.drivingapp.DwApp;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.ContestRegisterRequest;
import com.teltario.drivingapp.engagement.apiModels.EngagementAuthUserResponse;
import com.teltario.drivingapp.engagement.apiModels.EngagementError;
import com.teltario.drivingapp.engagement.apiModels.EngagementRegisterRequest;

import app.contest2.AuthResponseSaver;
import app.contest2.ConsumerUserManager;

import common.support.text.log.StringLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

import retrofit2.HttpException;

/**
 * Registration screen that runs a second step once app-server preregistration succeeds. It
 * registers the user with the engagement API, then authenticates the drives account with the auth
 * code that call returns.
 */
public class EngagementRegistrationFragment extends RegistrationFragment {

    /**
     * Null until onActivityCreated runs, which is why onStop checks it first.
     */
    public Toolbar savedToolbar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept so onStop can put the activity's own toolbar back after onResume has installed this
        // fragment's registrationToolbar.
        savedToolbar = mActivity.getToolbar();
        TextView welcomeTitle = (TextView)mFragmentView.findViewById(R.id.sd_welcome_title);
        // Keeps the current typeface and only adds bold to it.
        welcomeTitle.setTypeface(welcomeTitle.getTypeface(), Typeface.BOLD);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // getActivity can be null when the fragment is not attached, and then no screen is
        // reported.
        if(activity != null) {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
            analytics.setCurrentScreen(activity, SCREEN.getCategory(), null /* class override*/);
        }
    }

    @Override
    public void onPreregisterResponse(PreregisterResponse response) {
        // The button's loading state is cleared on both outcomes. subscribeAuthPin turns it back
        // on for the engagement request.
        StringLog.logValue("onPreRegisterResponse ", response, "RegistrationFragment");
        mButton.setLoading(false);

        if (response.isSuccess) {
            // For any other activity type no request is sent and the button stays idle.
            if (mActivity instanceof DwApp) {
                ConsumerUserManager userManager = ((DwApplication) mActivity.getApplication()).getPointsClient();

                Observable<EngagementAuthUserResponse> authResponseObservable;
                // A signup counts as a contest signup only when both mobile and zip were
                // collected. Otherwise only email and username are sent. logRegistrationFailure
                // uses the same test.
                if(registrationHelper.profile.mobile != null && registrationHelper.profile.zip != null){
                    String email = registrationHelper.profile.email;
                    String username = registrationHelper.profile.username;
                    String zipCode = registrationHelper.profile.zip;
                    String mobileNumber = registrationHelper.profile.mobile;
                    ContestRegisterRequest contestRegisterRequest =
                            new ContestRegisterRequest(email, username, zipCode, mobileNumber);
                    // The contest request carries all four collected profile values.
                    authResponseObservable = userManager.api.registerContestUser(contestRegisterRequest);
                }
                else{
                    String email = registrationHelper.profile.email;
                    String username = registrationHelper.profile.username;
                    EngagementRegisterRequest engagementRegisterRequest = new EngagementRegisterRequest(email, username);
                    authResponseObservable = userManager.api.registerEngagementUser(engagementRegisterRequest);
                }

                // The user manager that issued the request is also the one handed to
                // AuthResponseSaver.
                subscribeAuthPin(authResponseObservable.map(new AuthResponseSaver(userManager)));
            }
        } else {
            // Maps the app-server response through the code and title string arrays into the
            // shared error views.
            new ErrorCodeToErrorMessage<>("RegistrationFragment").showError(
                    mActivity, response, mErrorLayout, mErrorHeader, mErrorMessage,
                    R.array.appserver_error_code_strings,
                    R.string.network_error_body,
                    R.array.appserver_error_title_strings);
            // errorResult may be null. A null code is logged as an empty string.
            logRegistrationFailure(response.errorResult != null ? response.errorResult.errorMessage : null);
        }
    }

    /**
     * The callbacks update the button and error views, which is why the main-thread scheduler is
     * applied before them.
     */
    public void subscribeAuthPin(Observable<EngagementAuthUserResponse> authResponseObservable){
        // The map step passed in sits upstream of both subscribeOn and observeOn, so
        // AuthResponseSaver runs on the io thread before either callback. The request only starts
        // on subscribe.
        Disposable disposable = authResponseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((EngagementAuthUserResponse response) -> {
                    // API respond with auth code to authenticate user.
                    if(response != null){
                        // On success the button stays loading. The PIN authentication result is
                        // handled outside this method.
                        AuthPinRequest authPinRequest = new AuthPinRequest(response.drivesAuthCode()).withAccountId(response.drivesAccountId());
                        mActivity.getModel().getAccountManager().authenticatePin(authPinRequest, null);
                    }
                    else{
                        // A null response is treated as a failure and gets the generic message.
                        mButton.setLoading(false);
                        showDefaultError();
                    }
                }, (Throwable t) -> {
                    // Cleared first, so the user can retry whatever the error turns out to be.
                    mButton.setLoading(false);
                    CLog.e("RegistrationFragment", "API ERROR: " + t.getLocalizedMessage(), null);
                    handleAuthError(t);
                });

        // When this method is called on the main thread, this line runs before either callback,
        // because observeOn posts them to the main thread. So even a fast failure still ends with
        // loading cleared. The disposable then joins the activity's set.
        mButton.setLoading(true);
        ((DwApp)mActivity).getDisposables().add(disposable);
    }

    /**
     * An HTTP error is expected to carry a JSON EngagementError body, whose message is shown. Any
     * other throwable, or a body that cannot be read or parsed, falls back to the default message.
     */
    public void handleAuthError(Throwable throwable){
        // Only HTTP errors carry a body worth parsing.
        if (throwable instanceof HttpException) { //parsing error
            HttpException thrownException = (HttpException) throwable;
            try {
                okhttp3.ResponseBody body = thrownException.response().errorBody();
                EngagementError apiError;
                String error;
                // A response body can be read only once, so it is read into a string before
                // parsing.
                error = body.string();
                // Any exception from reading, parsing or showing ends in the catch and the default
                // error.
                apiError = new Gson().fromJson(error, EngagementError.class);
                showEngagementError(apiError);
            } catch(Exception e) {
                // Uses placeholder text when the exception has no message.
                String msg = e.getLocalizedMessage() == null ? "error caught in try catch: " : e.getLocalizedMessage();
                CLog.e("onAuthPinResponse ", msg, null);
                showDefaultError();
            }
        } else {
            CLog.e("onAuthPinResponse ", "error is not an instance of HttpException.", null);
            showDefaultError();
        }
    }

    /**
     * Shows only the message line with the header hidden. It then logs the failure using the
     * error's code text.
     */
    public final void showEngagementError(EngagementError apiError){
        // The error maps itself to a string resource, so the text shown is an app string and not
        // the raw body.
        mErrorMessage.setText(getString(apiError.errorMessageResId()));
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorHeader.setVisibility(View.GONE);
        mErrorMessage.setVisibility(View.VISIBLE);

        // The order matters: the text set above is what gets logged.
        logRegistrationFailure(apiError.getErrorCodeMessage());
    }

    /**
     * Builds a new EngagementError with the default user message and shows it the way a server
     * error is shown, analytics log included.
     */
    public void showDefaultError(){
        EngagementError error = new EngagementError();
        // setDefaultMessageForUser picks the generic message before it is shown and logged.
        error.setDefaultMessageForUser();

        showEngagementError(error);
    }

    /**
     * Failure analytics are sent only for contest signups, where mobile and zip are present. The
     * message is read back from mErrorMessage, so call this only after its text has been set.
     */
    public void logRegistrationFailure(String errorCode) {
        if (registrationHelper.profile.mobile == null || registrationHelper.profile.zip == null) return;
        String bundleMessage = mErrorMessage.getText().toString();
        // Each failure sends one failed_contest_registration event that holds the code and the
        // message shown.
        Bundle bundle = new Bundle();
        if (errorCode == null) {
            errorCode = "";
        }
        bundle.putString("error_code", errorCode);
        bundle.putString("error_message", bundleMessage);

        // requireNonNull throws if the fragment is detached when the failure is logged.
        FirebaseAnalytics.getInstance(Objects.requireNonNull(getActivity()))
                .logEvent("failed_contest_registration", bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity's toolbar container is hidden and the fragment's own toolbar becomes the
        // action bar. onStop reverses both.
        mActivity.getSupportActionBar().hide();
        ((AppBarLayout) mActivity.findViewById(R.id.toolbar_container)).setVisibility(View.GONE);
        // registrationToolbar must be in this fragment's layout; it stays the action bar until
        // onStop.
        Toolbar toolbar = mFragmentView.findViewById(R.id.registrationToolbar);
        mActivity.setSupportActionBar(toolbar);
        // Shows the up arrow and hides the title on the swapped-in toolbar.
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // If savedToolbar was never captured, the current action bar is left in place.
        if (savedToolbar != null) {
            mActivity.setSupportActionBar(savedToolbar);
        }
        // The action bar is shown again in either case, undoing the hide from onResume.
        mActivity.getSupportActionBar().show();
        ((AppBarLayout) mActivity.findViewById(R.id.toolbar_container)).setVisibility(View.VISIBLE);
    }

}
