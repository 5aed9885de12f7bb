/*
 * Shows the signed-in profile's username inside an affirmation message with the name in bold.
 * Tapping the affirmation button moves to AvatarSelectionFragment. While the fragment is resumed,
 * the action bar, toolbar container and tab bar are hidden. onPause shows the action bar and
 * toolbar container again but leaves the tabs hidden. Screen appear and disappear events are
 * logged on each resume and pause.
 */
package app.onboarding;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.talvario.sdk.types.CoreProfile;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.utils.AppAnalyticsScreenTeltaRio;

public class UsernameAffirmationFragment extends DwFragment {
    public AppAnalyticsScreen analyticsScreen = AppAnalyticsScreenTeltaRio.USERNAME_AFFIRMATION;
    public AppAnalyticsManager analyticsManager;
    public UsernameAffirmationFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView affirmationView = mFragmentView.findViewById(R.id.affirmation_tv);
        View affView = mFragmentView.findViewById(R.id.affirmation_button);
        affView.setOnClickListener((view) -> {
            mActivity.showFragment("AvatarSelectionFragment");
        });
        // The text is set only when both the activity's profile and its username are present;
        // otherwise the view keeps its layout text.
        CoreProfile profile = mActivity.mProfile;
        if (profile != null) {
            String username = profile.username;
            if (username != null) {
                String affirmationText = getString(R.string.username_affirmation, username);
                SpannableStringBuilder span = new SpannableStringBuilder(affirmationText);
                // The bold span covers the last username-length-plus-one characters of the
                // formatted text. For a 3-character name in a 20-character text, start is 20 - 3 -
                // 1 = 16, so characters 16 to 19 are bold.
                span.setSpan(
                        new StyleSpan(Typeface.BOLD),
                        span.length() - profile.username.length() - 1,
                        span.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                affirmationView.setText(span);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mLayoutResId = R.layout.fragment_username_affirmation;
        // Needed by onPause and onResume, which log through it without a null check.
        analyticsManager = ((DwApplication) getActivity().getApplication()).getAnalyticsManager();
    }

    @Override
    public void onPause() {
        this.analyticsManager.logScreenDidDisappear(this.analyticsScreen);
        super.onPause();
        // Undoes what onResume hid, after the disappear event has been logged.
        this.mActivity.getSupportActionBar().show();
        AppBarLayout toolbarContainer = mActivity.findViewById(R.id.toolbar_container);
        toolbarContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.analyticsManager.logScreenDidAppear(this.analyticsScreen);
        this.mActivity.getSupportActionBar().hide();
        AppBarLayout toolbatContainer = mActivity.findViewById(R.id.toolbar_container);
        toolbatContainer.setVisibility(View.GONE);
        if (mActivity != null) {
            TabLayout tabLayout = mActivity.findViewById(R.id.tabs);
            if (tabLayout != null)
                tabLayout.setVisibility(View.GONE);
        }
    }
}
