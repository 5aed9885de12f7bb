/*
 * Shows an older single-step location permission screen. The continue tap asks for fine, coarse
 * and background location in one request. The first resume spends one location request; every
 * later resume leaves the screen. Analytics screen names follow profile completeness, as on the
 * other permission screens. Unlike those screens, there is no requested flag, and the grant is
 * never read.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.RequestLocationPermissionFragment;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.talvario.sdk.types.AppAnalyticsScreenDefault;
import com.talvario.sdk.types.Profile;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.utils.AppAnalyticsScreenTeltaRio;

public class LocationPermissionFragment extends RequestLocationPermissionFragment {

    public boolean isRegistration = false;
    public boolean isFirstDisplay = true; // true until the first onResume
    /**
     * Fixed once in onActivityCreated from the host's contest state; later contest changes do not
     * alter the destination.
     */
    public boolean needsUsernameAffirmation = false;

    /**
     * Assigned in onCreate, so it is ready before onResume and onPause log through it.
     */
    public AppAnalyticsManager analyticsManager;
    public AppAnalyticsScreen SCREEN = AppAnalyticsScreenDefault.LOCATION_PERMISSION;
    public AppAnalyticsScreen contestScreen = AppAnalyticsScreenTeltaRio.CONTEST_LOCATION_PERMISSION;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without an activity, both flags keep their defaults and the continue button gets no
        // listener.
        if(mActivity == null){
            return;
        }

        needsUsernameAffirmation = ((com.teltario.drivingapp.DwApp)mActivity).hasActiveContest();
        isRegistration = getArguments() != null && getArguments().containsKey("IS_REGISTRATION");

        // The permission result is not checked here or on resume; the user moves on whatever they
        // choose.
        mContinueButton.setOnClickListener(view -> {
            String[] permissions = {
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_BACKGROUND_LOCATION"
            };
            ActivityCompat.requestPermissions(mActivity, permissions, 200);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.gps_permission_fragment;
        mTitleResId = R.string.menu_gps_permission;
        mShowMenuManualRecord = false;

        // The cast requires the application to be the drivingapp DwApplication, and getActivity
        // must be non-null at this point.
        analyticsManager = ((DwApplication) getActivity().getApplication()).getAnalyticsManager();
    }

    @Override
    public void onPause() {
        if(isProfileIncomplete()){
            analyticsManager.logScreenDidDisappear(SCREEN);
        }
        else{
            analyticsManager.logScreenDidDisappear(contestScreen);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        if(isProfileIncomplete()){
            if(activity != null){
                // The screen goes straight to Firebase Analytics only when attached, while the
                // manager call below runs regardless.
                FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, SCREEN.getCategory(), null);
            }
            analyticsManager.logScreenDidAppear(SCREEN);
        }
        else{
            if(activity != null){
                FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, contestScreen.getCategory(), null);
            }

            analyticsManager.logScreenDidAppear(contestScreen);
        }

        CLog.v("RequestLocationPermissionFragment", "onResume()");
        mActivity.getSupportActionBar().hide();
        ((AppBarLayout)mActivity.findViewById(R.id.toolbar_container)).setVisibility(View.GONE);

        // The first resume only counts a display. Any later resume navigates, whether it follows
        // the dialog or, for example, a return from the background.
        if(isFirstDisplay){
            isFirstDisplay = false;
            mActivity.updateLocationPermissionRequestBalance(-1);
        }
        else if(isRegistration){
            // The registration path uses the contest flag cached in onActivityCreated rather than
            // asking the host again.
            mActivity.showFragment(needsUsernameAffirmation ? "usernameAffirmation" : "PointsIntroductionFragment");

        }
        else{
            mActivity.showFragment("TabFragment");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivity.getSupportActionBar().show();
        ((AppBarLayout)mActivity.findViewById(R.id.toolbar_container)).setVisibility(View.VISIBLE);
    }

    /**
     * Example: a profile with a city but no groupId returns true, so SCREEN is logged; a null
     * profile returns false.
     */
    public final boolean isProfileIncomplete(){
        Profile profile = mActivity.mProfile;
        return (profile != null && (profile.groupId == null || profile.city == null));
    }

}
