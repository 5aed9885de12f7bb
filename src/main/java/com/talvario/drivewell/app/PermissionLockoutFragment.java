/*
 * Lockout screen with a button that opens this app's page in the system settings. Coming back from
 * settings resumes the fragment, and onResume moves on to the tabs once full location permission
 * is granted.
 */
package com.talvario.drivewell.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.talvario.drivewell.R;
import com.talvario.sdk.util.PermissionUtils;

/**
 * Shown when the app can no longer ask for the location it needs: the user allows it in the
 * system settings, and on return the app goes on.
 */
public class PermissionLockoutFragment extends DwFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_permission_lockout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The package URI selects this app's details page instead of the general settings list.
        mFragmentView.findViewById(R.id.lockout_settings_button).setOnClickListener(v -> startActivity(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mActivity.getPackageName(), null))));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so granting the permission in settings and coming back is
        // enough to leave this screen.
        if (PermissionUtils.hasFullLocationPermissions(mActivity)) {
            mActivity.showFragment("TabFragment");
        }
    }
}
