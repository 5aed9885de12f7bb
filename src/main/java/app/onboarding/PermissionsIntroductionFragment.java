/*
 * Shows an introduction screen before permission requests and hides the activity's app bar while
 * it is visible. Its continue button moves on to the points introduction when location and
 * activity permissions are already held. Otherwise the button opens a location permission request
 * screen chosen by the Android version. Each tap also starts engagement storage. Screen appearance
 * and disappearance are logged through the app's analytics manager, and onCreate also reports the
 * screen to Firebase.
 */
package app.onboarding;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.talvario.sdk.util.PermissionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltario.drivingapp.DwApp;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.utils.AppAnalyticsScreenTeltaRio;

public class PermissionsIntroductionFragment extends DwFragment {

    public AppAnalyticsManager analyticsManager;

    public AppAnalyticsScreen screen = AppAnalyticsScreenTeltaRio.PERMISSIONS_INTRODUCTION;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The action bar is hidden only if one exists; onStop shows it again.
        if (mActivity.getSupportActionBar() != null) {
            mActivity.getSupportActionBar().hide();
        }

        AppBarLayout appBarLayout = mActivity.findViewById(R.id.toolbar_container);
        appBarLayout.setVisibility(View.GONE);


        mFragmentView.findViewById(R.id.reward_permission_continue).setOnClickListener(view -> {

            // Both full location and activity permissions are needed to skip the request screens.
            if ( PermissionUtils.hasFullLocationPermissions(mActivity) && PermissionUtils.hasUserActivityPermissions(mActivity)) {
                mActivity.showFragment("PointsIntroductionFragment");
            } else {
                Bundle bundle = new Bundle();
                // Either request fragment receives IS_REGISTRATION set to true in its arguments.
                bundle.putBoolean("IS_REGISTRATION", true);

                // On Android 10 (Q) and later the all-location request fragment is used, after
                // clearing the first-authentication toggle if it is set; on earlier versions the
                // single location request fragment is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (mActivity.getFirstAuthenticationToggle()) {
                        mActivity.cleanFirstAuthenticationToggle();
                    }
                    mActivity.showFragment("RequestAllLocationPermissionsFragment", bundle);
                } else {
                    mActivity.showFragment("RequestLocationPermissionFragment", bundle);
                }
            }
            ((DwApp) mActivity).initEngagementStorage();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.earn_rewards_permission_fragment;
        final DwApplication application = (DwApplication)(getActivity().getApplication());
        // Taken from the application object; onResume and onStop use it to log the screen.
        analyticsManager = application.getAnalyticsManager();
        // [ANALYTICS START]
        FragmentActivity activity = getActivity();
        if (activity != null){
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            mFirebaseAnalytics.setCurrentScreen(activity, screen.getCategory(), null /* class override */);
        }
        // [ANALYTICS END]
    }

    @Override
    public void onResume() {
        // Appearance is logged before super.onResume, and the matching disappearance is logged in
        // onStop.
        analyticsManager.logScreenDidAppear(screen);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivity.getSupportActionBar().show();
        AppBarLayout appBarLayout = mActivity.findViewById(R.id.toolbar_container);
        appBarLayout.setVisibility(View.VISIBLE);
        analyticsManager.logScreenDidDisappear(screen);
    }
}
