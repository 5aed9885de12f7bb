/*
 * Shows the terms for the profile passed in through newInstance, and registers that profile once
 * the user ticks the agreement box and taps continue. The terms HTML comes from marketing material
 * keyed TERMS_ plus the profile's handle suffix, with TRIAL used when the suffix is null or empty.
 * A failed registration is shown as an error dialog. Screen analytics log entry on resume and exit
 * on pause.
 */
package com.talvario.drivewell.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.talvario.drivewell.R;
import com.talvario.drivewell.types.MarketingMaterial;
import com.talvario.drivewell.util.ErrorCodeToErrorMessage;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.talvario.sdk.types.AppAnalyticsScreenDefault;
import com.talvario.sdk.types.NetworkCallback;
import com.talvario.sdk.types.Profile;
import com.talvario.sdk.types.RegisterResponse;

public class TermsAndConditionsFragment extends DwFragment {
    public static String TAG = "TermsAndConditionsFragment";
    public AppAnalyticsManager mAnalyticsManager;

    public static final String ARG_PROFILE = "profile";

    public final AppAnalyticsScreen SCREEN = AppAnalyticsScreenDefault.TERMS;


    public TermsAndConditionsFragment() {
    }

    /**
     * The profile goes into the arguments because onActivityCreated reads it from there and needs
     * it to be present.
     */
    public static TermsAndConditionsFragment newInstance(Profile profile) {
        TermsAndConditionsFragment f = new TermsAndConditionsFragment();
        CLog.v(TAG, "TermsAndConditionsFragment newInstance");

        Bundle args = new Bundle();
        args.putParcelable(ARG_PROFILE, profile);
        f.setArguments(args);

        return f;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        final Profile profile = args.getParcelable(ARG_PROFILE);
        String suffix = profile.handleSuffix;
        if (suffix == null || suffix.isEmpty()) {
            suffix = "TRIAL";
        }

        WebView wv = mFragmentView.findViewById(R.id.termsWebView);
        // For example, suffix ABC gives the key TERMS_ABC, and a missing suffix gives TERMS_TRIAL.
        final String key = "TERMS_" + suffix;
        MarketingMaterial m = mMarketing.resolve(key);
        CLog.d(TAG, "m=" + m);
        if ((m != null) && (m.text != null)) {
            // The HTML is loaded from the string itself with an empty base URL and UTF-8 encoding,
            // not fetched from a URL.
            wv.loadDataWithBaseURL("", m.text, "text/html; charset=UTF-8", "UTF-8", null);
        } else {
            // When the material is missing, the web view stays blank and the key is reported both
            // in a toast and in the error log.
            toast(TAG, key + " missing from Marketing Materials", Toast.LENGTH_LONG);
            CLog.e(TAG, key + " missing from Marketing Materials m=" + m, null);
        }

        final Button continueButton = (Button) mFragmentView.findViewById(R.id.termsContinueButton);
        // The checkbox is looked up in the activity's views, while the button comes from this
        // fragment's view.
        final CheckBox agreeCheckBox = (CheckBox) mActivity.findViewById(R.id.agreeOnTermsCheckBox);

        // Both are reset on every onActivityCreated, so continuing always needs a fresh tick.
        continueButton.setEnabled(false);
        agreeCheckBox.setChecked(false);

        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After each click, the button's enabled state follows the checkbox state.
                if (agreeCheckBox.isChecked()) {
                    // continue button will register
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setEnabled(false);
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap calls register again with the same profile; the button stays enabled
                // while a request is in flight.
                mModel.getAccountManager().register(profile, new NetworkCallback<RegisterResponse<Profile>>() {
                    @Override
                    public void post(RegisterResponse<Profile> response) {
                        CLog.d(NetworkCallback.TAG, "onRegisterResponse " + response);
                        // Only a failed response is acted on here, with its error code mapped
                        // through the appserver_error_code_strings array.
                        if (!response.isSuccess) {
                            new ErrorCodeToErrorMessage<>(NetworkCallback.TAG)
                                    .showErrorInDialog(mActivity, response,
                                            R.array.appserver_error_code_strings, R.string.ok, R.string.sorry,
                                            R.string.network_error_body);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_terms_and_conditions;
        mTitleResId = R.string.menu_terms_and_conditions;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden both on resume and on pause, and each visible period is logged as
        // one enter and exit pair.
        hideSoftKeyboard();
        analyticsLogger.logAnalytics(SCREEN, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftKeyboard();
        analyticsLogger.logAnalytics(SCREEN, false);
    }


}
