/*
 * Shows the activity recognition permission screen with the app bar hidden, and reports its
 * appearance and the permission outcome to two analytics sinks. onActivityCreated wires the
 * continue button to ActivityPermissionClickListener, which sets mPermissionRequested and opens
 * the system dialog. The resume that follows reads the grant, logs it and moves to the next
 * screen. isProfileIncomplete, checked separately in onResume and onPause, picks which analytics
 * screen is named. The first resume only spends one permission request.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwApp;
import com.talvario.drivewell.app.DwApplication;
import com.talvario.drivewell.app.RequestActivityRecognitionPermissionFragment;
import com.talvario.drivewell.util.AppAnalyticsScreenCustom;
import com.talvario.drivewell.util.FirebaseLogger;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.AppAnalyticsScreen;
import com.talvario.sdk.types.Profile;
import com.talvario.sdk.util.PermissionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.teltario.drivingapp.utils.AppAnalyticsScreenTeltaRio;

public class ActivityRecognitionPermissionFragment extends RequestActivityRecognitionPermissionFragment {

    /**
     * True until the first onResume. A later resume after the continue tap is the return from the
     * permission dialog; one without it stays on this screen.
     */
    public boolean mFirstDisplayP = true;
    public boolean mPermissionRequested;
    public FirebaseLogger mFirebaseAnalytics;
    public AppAnalyticsManager analyticsManager;
    /**
     * Logged while the profile lacks a group or city; contestMotionScreen is logged in every other
     * case, a null profile included.
     */
    public AppAnalyticsScreen SCREEN = AppAnalyticsScreenCustom.MOTION_PERMISSION;

    public AppAnalyticsScreen contestMotionScreen = AppAnalyticsScreenTeltaRio.CONTEST_MOTION_PERMISSION;

    public ActivityRecognitionPermissionFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the presence of the key matters, not its value; with no arguments the screen counts
        // as outside registration and later leads to TabFragment.
        mIsRegistration = getArguments() != null && getArguments().containsKey("IS_REGISTRATION");

        // Both loggers are set here, after the activity exists and before onResume and onPause use
        // them; the cast requires the application to be a DwApplication.
        analyticsManager = ((DwApplication) getActivity().getApplication()).getAnalyticsManager();
        mFirebaseAnalytics = FirebaseLogger.newInstance(getContext());
        // The button is looked up in whichever layout onCreate chose, so both layouts need this
        // id.
        mFragmentView.findViewById(R.id.activity_permission_continue).setOnClickListener(new ActivityPermissionClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read after super.onCreate, so any value that call assigns decides the
        // layout.
        mLayoutResId = mShouldShowAndroid11Features? R.layout.activity_recognition_permission_fragment_api30 : R.layout.activity_recognition_permission_fragment;
        mTitleResId = R.string.menu_activity_permission;
        mShowMenuManualRecord = false;
    }

    @Override
    public void onPause() {
        // Repeats the onResume test so the disappear event names the same screen as the appear
        // event, provided the profile did not change in between.
        if (isProfileIncomplete()) {
            analyticsManager.logScreenDidDisappear(SCREEN);
        } else {
            analyticsManager.logScreenDidDisappear(contestMotionScreen);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        CLog.v("RequestActivityRecognitionPermissionFragment", "onResume()");

        FragmentActivity activity = getActivity();
        if (isProfileIncomplete()) {
            mFirebaseAnalytics.logScreen(activity, SCREEN.getCategory());
            analyticsManager.logScreenDidAppear(SCREEN);
        } else {
            mFirebaseAnalytics.logScreen(activity, contestMotionScreen.getCategory());
            analyticsManager.logScreenDidAppear(contestMotionScreen);
        }

        // The analytics calls above run even without an activity; only the app bar and navigation
        // steps depend on it.
        if(mActivity != null){

            if(mActivity.getSupportActionBar() != null){
                mActivity.getSupportActionBar().hide();
            }

            ((AppBarLayout) mActivity.findViewById(R.id.toolbar_container)).setVisibility(View.GONE);

            if (mFirstDisplayP) { // first display only counts against the request balance
                mFirstDisplayP = false;
                // Runs once per fragment instance, since the flag is cleared just before.
                mActivity.updateUserActivityPermissionRequestBalance(-1);
            } else if (mPermissionRequested) {
                // Either outcome moves the user on; a refusal is logged but does not keep them on
                // this screen.
                if (PermissionUtils.hasUserActivityPermissions(mActivity)) {
                    mFirebaseAnalytics.logEvent(mActivity, "allowed_motion_permission");
                } else {
                    mFirebaseAnalytics.logEvent(mActivity, "refused_motion_permission");
                }
                // Logged on every exit after the dialog, inside and outside registration alike.
                mFirebaseAnalytics.logEvent(mActivity, "completed_registration");
                if (mIsRegistration) {
                    // The cast requires the host to be the drivingapp DwApp. An active contest
                    // leads to usernameAffirmation, otherwise to PointsIntroductionFragment.
                    if (((com.teltario.drivingapp.DwApp) mActivity).hasActiveContest()) {
                        mActivity.showFragment("usernameAffirmation");
                    } else {
                        mActivity.showFragment("PointsIntroductionFragment");
                    }
                } else {
                    mActivity.showFragment("TabFragment");
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the hiding done in onResume, so the next screen gets its app bar and toolbar
        // back.
        mActivity.getSupportActionBar().show();
        ((AppBarLayout) mActivity.findViewById(R.id.toolbar_container)).setVisibility(View.VISIBLE);
    }

    /**
     * True only for a loaded profile missing its group id or city. For example, groupId set and
     * city null gives true. A null profile gives false.
     */
    public final boolean isProfileIncomplete(){
        Profile profile = mActivity.mProfile;
        return (profile != null && (profile.groupId == null || profile.city == null));
    }

    /**
     * Static helpers let the click listener reach the fragment's logger and activity.
     */
    public static void logRequestedMotionPermission(ActivityRecognitionPermissionFragment fragment) {
        fragment.mFirebaseAnalytics.logEvent(fragment.mActivity, "requested_motion_permission");
    }

    public static DwApp activityOf(ActivityRecognitionPermissionFragment fragment) {
        return fragment.mActivity;
    }
}
