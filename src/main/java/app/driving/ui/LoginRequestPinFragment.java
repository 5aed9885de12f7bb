/*
 * An email entry screen built on the validated-input base: isValidInput checks the address, and
 * onSubmit sends it to the reauthenticate call. The result comes back on the main thread and
 * either moves on to the PIN screen or fills the inherited error box.
 */
package app.driving.ui;

import android.os.Bundle;

import com.google.gson.Gson;
import com.talvario.drivewell.R;
import com.talvario.sdk.CLog;
import com.talvario.sdk.util.EmailUtils;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.BaseRequest;
import com.teltario.drivingapp.engagement.apiModels.EngagementError;

import app.contest.ValidatedInputFragment;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * The first login step: the user's email. The server mails a PIN for it, and the PIN screen
 * (LoginAuthPinFragment) follows with the email as its "LoginIdentifier" argument.
 */
public class LoginRequestPinFragment extends ValidatedInputFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_login_request_pin;
        mTitleResId = R.string.menu_login;
        mShowMenuManualRecord = false;
    }

    @Override
    public boolean isValidInput(String input) {
        return EmailUtils.isValidEmail(input);
    }

    @Override
    public void onSubmit(String email) {
        // The request runs on the io scheduler and both callbacks run on the main thread, where
        // views may be touched. The disposable goes into the activity's disposables.
        DwApplication application = (DwApplication) mActivity.getApplication();
        ((com.teltario.drivingapp.DwApp) mActivity).getDisposables().add(application.getPointsClient().api
                .reauthenticateUser(new BaseRequest(email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Loading is cleared before navigating, so the button works again if the user
                    // comes back.
                    submitButton.setLoading(false);
                    Bundle args = new Bundle();
                    args.putString("LoginIdentifier", email);
                    mActivity.showFragment("LoginAuthPinFragment", args);
                }, error -> {
                    // Starts from the default user message, so a non-HTTP error or an unreadable
                    // body still shows something.
                    EngagementError engagementError = new EngagementError();
                    engagementError.setDefaultMessageForUser();
                    if (error instanceof HttpException) {
                        try {
                            // The HTTP error body is parsed as an EngagementError. On any
                            // exception the failure is logged and the default message is kept.
                            engagementError = new Gson().fromJson(((HttpException) error).response().errorBody().string(), EngagementError.class);
                        } catch (Exception e) {
                            CLog.e("LoginRequestPinFragment", "unreadable error", e);
                        }
                    }
                    // showError also clears the button's loading state.
                    showError(getString(engagementError.errorMessageResId()));
                }));
    }
}
