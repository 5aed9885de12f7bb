/*
 * Static permission checks for location and activity recognition. They branch on API level 29,
 * where Android added both background location and the activity recognition runtime permission.
 */
package com.talvario.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks of the location and activity permissions the recording needs.
 */
public class PermissionUtils {

    /** Fine location, and from Android 10 on also background location. */
    public static boolean hasFullLocationPermissions(Context context) {
        boolean fine = granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // Before Android 10, fine location alone covers background use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return fine && granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        return fine;
    }

    /** Activity recognition is a runtime permission only from Android 10 on. */
    public static boolean hasUserActivityPermissions(Context context) {
        // Below Android 10 this returns true without any check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                || granted(context, Manifest.permission.ACTIVITY_RECOGNITION);
    }

    /**
     * True when the system dialog may still be shown, that is the user has not refused it for
     * good.
     */
    public static boolean canRequestUserActivityPermissions(Activity activity) {
        // shouldShowRequestPermissionRationale is also false before the first request, so this
        // returns false for a permission never asked for, not only for one refused for good.
        return !hasUserActivityPermissions(activity)
                && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACTIVITY_RECOGNITION);
    }

    /**
     * The single comparison against PERMISSION_GRANTED that every check uses.
     */
    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
