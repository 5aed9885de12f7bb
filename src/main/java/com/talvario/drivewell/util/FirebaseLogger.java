/*
 * Thin wrapper over FirebaseAnalytics. Screens are set as the activity's current screen, and
 * events are logged by name without parameters.
 */
package com.talvario.drivewell.util;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Screens and events for Firebase analytics. */
public class FirebaseLogger {
    private final FirebaseAnalytics analytics;

    private FirebaseLogger(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    /**
     * Each call wraps the app-wide FirebaseAnalytics instance, so several loggers report to the
     * same place.
     */
    public static FirebaseLogger newInstance(Context context) {
        return new FirebaseLogger(FirebaseAnalytics.getInstance(context));
    }

    public void logScreen(Activity activity, String category) {
        analytics.setCurrentScreen(activity, category, null);
    }

    public void logEvent(Context context, String name) {
        analytics.logEvent(name, null);
    }
}
