/*
 * Hides the activity's tab bar, action bar and toolbar container while this fragment is resumed,
 * and shows them again when it stops. The work happens only when the activity and its support
 * action bar exist. The stop side also skips an activity that is already destroyed.
 */
package app.contest.registration;

import android.view.View;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.PermissionLockoutFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ToolbarHidingFragment extends PermissionLockoutFragment {
    @Override
    public void onResume() {
        // The bars are hidden on every resume, so they are hidden again after returning from a
        // screen that showed them.
        super.onResume();
        if (mActivity != null && mActivity.getSupportActionBar() != null) {
            AppBarLayout appBarLayout = (AppBarLayout) this.mActivity.findViewById(R.id.toolbar_container);
            final TabLayout tabLayout = (TabLayout) this.mActivity.findViewById(R.id.tabs);
            tabLayout.setVisibility(View.GONE);
            mActivity.getSupportActionBar().hide();
            appBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Without the isDestroyed check, the views would be shown again on an activity that is
        // being torn down.
        if (mActivity != null && !mActivity.isDestroyed() && mActivity.getSupportActionBar() != null) {
            AppBarLayout appBarLayout = (AppBarLayout) this.mActivity.findViewById(R.id.toolbar_container);
            final TabLayout tabLayout = (TabLayout) this.mActivity.findViewById(R.id.tabs);
            // The three bars are restored in the same set they were hidden in, so the screens
            // after this one get the full toolbar back.
            tabLayout.setVisibility(View.VISIBLE);
            mActivity.getSupportActionBar().show();
            appBarLayout.setVisibility(View.VISIBLE);
        }
    }
}
