/*
 * A settings screen that refills its account line and permission states on every resume, so a
 * permission changed in the system settings shows once the user returns.
 */
package app.driving.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.sdk.util.PermissionUtils;

/** The account and the permissions the app holds; links to edit the profile and to the terms. */
public class SettingsFragment extends DwFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_settings;
        mTitleResId = R.string.menu_settings;
    }

    @Override
    public void onResume() {
        super.onResume();
        TextView account = mFragmentView.findViewById(R.id.settings_account);
        // With no profile the account line is blank, so nothing is formatted from missing fields.
        account.setText(mActivity.mProfile != null
                ? getString(R.string.settings_account, mActivity.mProfile.username, mActivity.mProfile.email) : "");
        ((TextView) mFragmentView.findViewById(R.id.settings_location)).setText(
                getString(PermissionUtils.hasFullLocationPermissions(mActivity) ? R.string.settings_allowed : R.string.settings_not_allowed));
        ((TextView) mFragmentView.findViewById(R.id.settings_motion)).setText(
                getString(PermissionUtils.hasUserActivityPermissions(mActivity) ? R.string.settings_allowed : R.string.settings_not_allowed));
        // Click listeners are set again on each resume, and each call replaces the earlier
        // listener on that view.
        mFragmentView.findViewById(R.id.settings_edit_profile).setOnClickListener(v -> mActivity.showFragment("EditProfileFragment"));
        mFragmentView.findViewById(R.id.settings_terms).setOnClickListener(v -> mActivity.showFragment("TermsAndConditionsViewFragment"));
    }
}
