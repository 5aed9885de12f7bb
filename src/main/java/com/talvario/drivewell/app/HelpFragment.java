/*
 * Static help screen whose only action is the contest info button, which asks the activity to show
 * the contest page by its tag.
 */
package com.talvario.drivewell.app;

import android.os.Bundle;

import com.talvario.drivewell.R;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.talvario.sdk.types.AppAnalyticsScreenDefault;

/** Help on using the app; the contest info button opens the contest's page. */
public class HelpFragment extends DwFragment {
    public AppAnalyticsScreen SCREEN = AppAnalyticsScreenDefault.HELP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_help;
        mTitleResId = R.string.menu_help;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view exists by onActivityCreated, so the listener is attached here rather than in
        // onCreate.
        mFragmentView.findViewById(R.id.contestInfoButton).setOnClickListener(v -> mActivity.showFragment("ContestMicrositeFragment"));
    }
}
