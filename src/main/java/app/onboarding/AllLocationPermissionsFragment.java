/*
 * Shows the full location permission screen with the app bar hidden, and logs its appearance to
 * two analytics sinks. The contest or default screen is chosen by profile completeness. The
 * continue button is wired to LocationPermissionClickListener, which sets mPermissionRequested and
 * requests the permissions through Utils. On the resume after that tap, the fragment checks the
 * user activity permission. It then either skips ahead or opens the motion permission screen. The
 * first resume only spends one location request.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwApp;
import com.talvario.drivewell.app.DwApplication;
import com.talvario.drivewell.app.RequestAllLocationPermissionsFragment;
import com.talvario.drivewell.util.FirebaseLogger;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.talvario.sdk.types.AppAnalyticsScreenDefault;
import com.talvario.sdk.types.Profile;
import com.talvario.sdk.util.PermissionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.teltario.drivingapp.utils.AppAnalyticsScreenTeltaRio;

import app.contest2.ContestManager;

public class AllLocationPermissionsFragment extends RequestAllLocationPermissionsFragment {

    /**
     * True until the first onResume. A later resume after the continue tap is the return from the
     * permission dialog; one without it stays on this screen.
     */
    public boolean mFirstDisplayP = true;
    public boolean mPermissionRequested;
    public FirebaseLogger firebaseAnalytics;
    public AppAnalyticsManager analyticsManager;
    /**
     * Logged while the profile lacks a group or city; contestScreen covers every other case, a
     * null profile included.
     */
    public AppAnalyticsScreen SCREEN = AppAnalyticsScreenDefault.LOCATION_PERMISSION;
    public AppAnalyticsScreen contestScreen = AppAnalyticsScreenTeltaRio.CONTEST_LOCATION_PERMISSION;

    public AllLocationPermissionsFragment() {
        // Calls the ContestManager instance getter with whatever mActivity holds at construction;
        // the result is not kept.
        ContestManager.getInstance(mActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the key's presence counts. This value is later forwarded to the motion screen and
        // picks the post-permission destination.
        mIsRegistration = getArguments() != null && getArguments().containsKey("IS_REGISTRATION");

        analyticsManager = ((DwApplication) getActivity().getApplication()).getAnalyticsManager();
        firebaseAnalytics = FirebaseLogger.newInstance(mActivity);
        // Both layouts chosen in onCreate need this id for the listener to attach.
        mFragmentView.findViewById(R.id.gps_permission_continue).setOnClickListener(new LocationPermissionClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag comes from the superclass and is read after super.onCreate, so any value that
        // call assigns decides the layout.
        mLayoutResId = mShouldUseAndroid11Features ? R.layout.fragment_request_location_android_11 : R.layout.gps_all_permissions_fragment;
        mTitleResId = R.string.menu_gps_permission;
        mShowMenuManualRecord = false;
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
            firebaseAnalytics.logScreen(activity, SCREEN.getCategory());
            analyticsManager.logScreenDidAppear(SCREEN);
        }
        else{
            firebaseAnalytics.logScreen(activity, contestScreen.getCategory());
            analyticsManager.logScreenDidAppear(contestScreen);
        }

        // Unlike the motion screen, there is no null check here, so this needs an attached DwApp
        // that has an action bar.
        mActivity.getSupportActionBar().hide();
        ((AppBarLayout)mActivity.findViewById(R.id.toolbar_container)).setVisibility(View.GONE);
        CLog.v("RequestAllLocationPermissionsFragment", "onResume()");

        if (mFirstDisplayP) { // first display only counts against the request balance
            mFirstDisplayP = false;
            // Runs once per fragment instance; later resumes fall through to the branch below.
            mActivity.updateLocationPermissionRequestBalance(-1);
        } else if (mPermissionRequested) {
            // Tests the user activity permission. When it is already held, the motion screen is
            // skipped and the next step is chosen exactly as that screen would choose it.
            if (PermissionUtils.hasUserActivityPermissions(mActivity)) {
                if (!mIsRegistration) {
                    mActivity.showFragment("TabFragment");
                } else {
                    if (((com.teltario.drivingapp.DwApp) mActivity).hasActiveContest()) {
                        mActivity.showFragment("usernameAffirmation");
                    } else {
                        mActivity.showFragment("PointsIntroductionFragment");
                    }
                }
            } else {
                Bundle args = new Bundle();
                // The flag is put only when true: a target that tests containsKey, as the
                // fragments here do, would read a stored false as registration too.
                if (mIsRegistration) {
                    args.putBoolean("IS_REGISTRATION", true);
                }
                // Outside registration the args bundle is empty, so the next screen treats the
                // flow as non-registration.
                mActivity.showFragment("RequestActivityRecognitionPermissionFragment", args);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivity.getSupportActionBar().show();
        ((AppBarLayout)mActivity.findViewById(R.id.toolbar_container)).setVisibility(View.VISIBLE);
    }

    public static void logRequestedLocationPermission(AllLocationPermissionsFragment fragment) {
        fragment.firebaseAnalytics.logEvent(fragment.mActivity, "requested_location_permission");
    }

    public static DwApp activityOf(AllLocationPermissionsFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Static accessors give LocationPermissionClickListener the logger and the activity needed to
     * request permissions.
     */
    public static FirebaseLogger getFirebaseLogger(AllLocationPermissionsFragment fragment) {
        return fragment.firebaseAnalytics;
    }

    public static DwApp activityForPermissions(AllLocationPermissionsFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * True only for a loaded profile missing its group id or city; a null profile counts as
     * complete.
     */
    public final boolean isProfileIncomplete(){
        Profile profile = mActivity.mProfile;
        return (profile != null && (profile.groupId == null || profile.city == null));
    }
}
