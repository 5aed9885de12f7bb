/*
 * Displays the TERMS_TRIAL marketing HTML read-only in a web view, with no agreement step. It logs
 * the same TERMS analytics screen on resume and pause as the registration terms screen. When the
 * material or its text is missing, the web view stays empty and nothing is reported.
 */
package com.talvario.drivewell.app;

import android.os.Bundle;
import android.webkit.WebView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.types.MarketingMaterial;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.talvario.sdk.types.AppAnalyticsScreenDefault;

public class TermsAndConditionsViewFragment extends DwFragment {
    public static String TAG = "TermsAndConditionsViewFragment";

    public AppAnalyticsScreen SCREEN = AppAnalyticsScreenDefault.TERMS;

    public TermsAndConditionsViewFragment() {
    }

    public static TermsAndConditionsViewFragment newInstance() {
        TermsAndConditionsViewFragment f = new TermsAndConditionsViewFragment();
        CLog.v(TAG, "TermsAndConditionsViewFragment newInstance");
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CLog.v(TAG, "onActivityCreated");

        WebView wv = mFragmentView.findViewById(R.id.termsWebView);
        // The key is fixed, so no profile or handle suffix plays a part here, unlike the
        // registration terms screen.
        final String key="TERMS_TRIAL";
        MarketingMaterial m = mMarketing.resolve(key);
        CLog.d(TAG, "m=" + m);
        if ((m != null) && (m.text != null)) {
            wv.loadDataWithBaseURL("", m.text, "text/html; charset=UTF-8", "UTF-8", null);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_terms_and_conditions_view;
        mTitleResId = R.string.menu_terms_and_conditions;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entry is logged on resume and exit on pause, so each visible period produces one pair of
        // events.
        analyticsLogger.logAnalytics(SCREEN, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        analyticsLogger.logAnalytics(SCREEN, false);
    }


}
