/*
 * Handles the continue tap on the motion permission screen. It logs the request through the
 * fragment and flags the fragment, so its next resume is read as the return from the dialog. It
 * then asks the system for activity recognition.
 */
package app.onboarding;

import android.app.Activity;
import android.view.View;

import androidx.core.app.ActivityCompat;

public class ActivityPermissionClickListener implements View.OnClickListener {
    public final ActivityRecognitionPermissionFragment permissionFragment;

    public ActivityPermissionClickListener(ActivityRecognitionPermissionFragment permissionFragment) {
        this.permissionFragment = permissionFragment;
    }

    @Override
    public void onClick(View view) {
        ActivityRecognitionPermissionFragment.logRequestedMotionPermission(permissionFragment);
        // Set before the dialog opens, because the fragment's next onResume uses this flag to tell
        // the return from the dialog apart from any other resume.
        permissionFragment.mPermissionRequested = true;
        String[] permissions = {"android.permission.ACTIVITY_RECOGNITION"};
        Activity activity = ActivityRecognitionPermissionFragment.activityOf(permissionFragment);
        ActivityCompat.requestPermissions(activity, permissions, 204);
    }
}
