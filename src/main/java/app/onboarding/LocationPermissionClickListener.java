/*
 * Handles the continue tap on the full location screen. It logs two request events and flags the
 * fragment, so its next resume acts on the dialog. It then hands the activity to Utils to request
 * location permissions.
 */
package app.onboarding;

import android.view.View;

import com.talvario.drivewell.app.DwApp;
import com.talvario.drivewell.types.AppAnalyticsScreenDw;
import com.talvario.drivewell.util.Utils;

public class LocationPermissionClickListener implements View.OnClickListener {
    public final AllLocationPermissionsFragment fragment;

    public LocationPermissionClickListener(AllLocationPermissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AllLocationPermissionsFragment.logRequestedLocationPermission(fragment);
        // Set before the request so the fragment's next onResume treats the return as the dialog's
        // outcome.
        fragment.mPermissionRequested = true;
        // A second event, named by the REQUESTED_LOCATION_PERMISSION category, is logged besides
        // the one just sent.
        AllLocationPermissionsFragment.getFirebaseLogger(fragment).logEvent(AllLocationPermissionsFragment.activityOf(fragment), AppAnalyticsScreenDw.REQUESTED_LOCATION_PERMISSION.getCategory());
        DwApp activity = AllLocationPermissionsFragment.activityForPermissions(fragment);
        Utils.requestFullLocationPermissions(activity);
    }
}
