/*
 * A login step where the user enters a four-digit PIN. onCreate picks the layout, the title and
 * the login identifier type. onActivityCreated wires the error box, the PIN field and a submit
 * button that PinTextWatcher enables. For email logins inside DwApp, a submit checks the PIN with
 * the points API on an IO thread and saves the reply through AuthResponseSaver. It then passes the
 * returned auth code and account id to the account manager. That result comes back as an
 * AuthPinResponse on the Otto bus, which PinResponseSubscriber receives only between onResume and
 * onPause. Errors appear in a single summary box.
 */
package app.contest;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.drivewell.types.LoginIdentifier;
import com.talvario.drivewell.util.ErrorCodeToErrorMessage;
import com.talvario.drivewell.widgets.ProfileCard;
import com.talvario.drivewell.widgets.StandardButtonHelper;
import com.talvario.sdk.CLog;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.AuthPinRequest;
import com.talvario.sdk.types.AuthPinResponse;
import com.google.gson.Gson;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.EngagementError;
import com.teltario.drivingapp.engagement.apiModels.ValidateRequest;

import app.contest2.AuthResponseSaver;
import app.contest2.ConsumerUserManager;
import com.squareup.otto.Subscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class LoginPinFragment extends DwFragment {
    /**
     * Subscribes to the bus on behalf of this fragment and is created once, in onCreate.
     */
    public PinResponseSubscriber responseSubscriber;
    public EditText pinField;
    public RelativeLayout errorSummaryLayout;
    public TextView summaryHeader;
    public TextView errorText;
    public StandardButtonHelper submitButton;
    /**
     * Set in onCreate from an integer resource, and decides whether a submit sends anything.
     */
    public LoginIdentifier loginIdentifier;

    /**
     * Static accessors let PinTextWatcher reach the error box and the button.
     */
    public static RelativeLayout getErrorSummaryLayout(LoginPinFragment fragment) {
        return fragment.errorSummaryLayout;
    }

    public static StandardButtonHelper getSubmitButton(LoginPinFragment fragment) {
        return fragment.submitButton;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CLog.v("LoginAuthPinFragment", "onActivityCreated");

        errorSummaryLayout = (RelativeLayout) mFragmentView.findViewById(R.id.errorSummaryLayout);
        // The single error summary box
        View errorDisplay = this.getActivity().getLayoutInflater().inflate(R.layout.error_summary_box,
                null);
        // The inflated box goes into errorSummaryLayout, which then acts as its container.
        errorSummaryLayout.addView(errorDisplay);

        // A tap anywhere on the box dismisses it.
        errorSummaryLayout.setOnClickListener(view -> errorSummaryLayout.setVisibility(View.GONE));

        errorSummaryLayout.setVisibility(View.GONE);

        errorText = (TextView) errorDisplay.findViewById(R.id.errorSummaryTextView);
        summaryHeader = (TextView) errorDisplay.findViewById(R.id.summaryHeaderText);

        pinField = (EditText) mFragmentView.findViewById(R.id.loginPinEditText);
        submitButton = new StandardButtonHelper(mFragmentView, R.id.standardButtonLayout, R.id.standardButtonText, R.id.standardButtonLoading);
        // The button starts disabled, and PinTextWatcher enables it once exactly four characters
        // are typed.
        submitButton.setEnabled(false);
        pinField.addTextChangedListener(new PinTextWatcher(this));
        submitButton.setOnClickListener(view -> {
            String pin = pinField.getText().toString();
            // The identifier string comes from the fragment arguments; getArguments returns null
            // when none were set, and this call would then throw.
            String identifierString = getArguments().getString("LoginIdentifier");
            // Only email logins inside DwApp send a request here, and only then does loading start.
            if(loginIdentifier == LoginIdentifier.EMAIL && mActivity instanceof com.teltario.drivingapp.DwApp) {
                ConsumerUserManager pointsClient = ((DwApplication)mActivity.getApplication()).getPointsClient();
                // validateUser and the AuthResponseSaver mapping run on an IO thread, and results
                // are delivered on the main thread so that the callbacks can update views.
                Disposable mValidateAuthSub = pointsClient.api.validateUser(new ValidateRequest(identifierString, pin))
                        .map(new AuthResponseSaver(pointsClient))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((response) -> {
                            // On success, loading is not cleared here; it stops when
                            // onAuthPinResponse receives the bus reply.
                            if (response != null) {
                                AuthPinRequest request = new AuthPinRequest(response.drivesAuthCode())
                                        .withAccountId(response.drivesAccountId());
                                mActivity.getModel().getAccountManager().authenticatePin(request, null);
                            } else {
                                submitButton.setLoading(false);
                                showEngagementError(new EngagementError());
                            }

                        }, (error) -> {
                            // Every error path first stops the loading indicator so the button can
                            // be used again.
                            submitButton.setLoading(false);
                            String errorMessage = error.getLocalizedMessage();

                            CLog.e("LoginAuthPinFragment", "API ERROR: " + errorMessage, null);
                            // HTTP errors carry a JSON body that is parsed into an
                            // EngagementError; any exception while reading, parsing or showing it
                            // falls back to the default message.
                            if (error instanceof HttpException) {
                                HttpException httpError = (HttpException) error;
                                try {
                                    String errorBody = httpError.response().errorBody().string();
                                    EngagementError engError =
                                            new Gson().fromJson(errorBody, EngagementError.class);
                                    showEngagementError(engError);
                                } catch (Exception e) {
                                    // getLocalizedMessage can be null, and a fixed text is logged
                                    // in that case.
                                    String msg = e.getLocalizedMessage() == null ?
                                            "error caught in try catch: " :
                                            e.getLocalizedMessage();
                                    CLog.e("onAuthPinResponse ", msg, null);
                                    showDefaultError();
                                }
                            } else {
                                CLog.e("onAuthPinResponse ", "error is not an instance of HttpException.", null);
                                showDefaultError();
                            }

                        });
                ((com.teltario.drivingapp.DwApp)mActivity).getDisposables().add(mValidateAuthSub);
                // These run right after the click, so the error box is cleared and loading starts
                // before any reply.
                errorSummaryLayout.setVisibility(View.GONE);
                submitButton.setLoading(true);
            }
        });
        // The keyboard's Next or Done key acts as a tap on submit, but only when the button is
        // enabled.
        pinField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                if (submitButton.isEnabled()) {
                    submitButton.performClick();
                }
                // Returning true consumes the key even when submit is disabled, so the keyboard's
                // default action does not run.
                return true;
            }
            return false;
        });

        // The profile card belongs to the activity and may be absent, which is why the null check
        // is needed.
        ProfileCard profileCardView = (ProfileCard) mActivity.findViewById(R.id.profile_card_view);
        if (profileCardView != null) {
            profileCardView.resetToolbarColor(mActivity);
        }
    }

    /**
     * The error must be non-null; its resource id gives the text, and the header is hidden so that
     * only the detail line shows.
     */
    public final void showEngagementError(EngagementError error) {
        String errorDetail = getString(error.errorMessageResId());
        errorText.setText(errorDetail);
        errorSummaryLayout.setVisibility(View.VISIBLE);
        summaryHeader.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Builds an EngagementError that holds the default user message and shows it in the same box.
     */
    public final void showDefaultError() {
        EngagementError engErr = new EngagementError();
        engErr.setDefaultMessageForUser();
        showEngagementError(engErr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onActivityCreated looks up ids from fragment_login_auth_pin, so this layout must contain
        // them.
        mLayoutResId = R.layout.fragment_login_auth_pin;
        mTitleResId = R.string.menu_auth_pin;
        mShowMenuManualRecord = false;
        // Maps the configured integer to a LoginIdentifier, such as EMAIL, which enables the
        // request on submit.
        loginIdentifier = LoginIdentifier.identifierFrom(getResources().getInteger(R.integer.loginIdentifierType));
        // The same instance must be used for register and unregister, so it is created once here.
        responseSubscriber = new LoginPinFragment.PinResponseSubscriber();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftKeyboard();
        // While the fragment is paused, AuthPinResponse events are not delivered to this fragment.
        BusProvider.bus.unregister(this.responseSubscriber);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume and is matched by the unregister in onPause.
        hideSoftKeyboard();
        BusProvider.bus.register(this.responseSubscriber);
    }

    @SuppressWarnings("unused")
    class PinResponseSubscriber {
        @Subscribe
        public void onAuthPinResponse(final AuthPinResponse response) {
            CLog.v("LoginAuthPinFragment", "onAuthPinResponse " + response);
            // Loading stops for both success and failure; on success nothing else happens here.
            submitButton.setLoading(false);
            if (!response.isSuccess) {
                // The failure code is mapped to a title and a message through the string arrays,
                // with network_error_body as the fallback text.
                new ErrorCodeToErrorMessage<AuthPinResponse>("LoginAuthPinFragment")
                        .showError(mActivity, response, errorSummaryLayout, summaryHeader, errorText, R.array.appserver_error_code_strings, R.string.network_error_body, R.array.appserver_error_title_strings);
            }
        }
    }
}
