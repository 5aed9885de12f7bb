/*
 * Holds one app-private SharedPreferences instance, named drivewell_preferences, for static
 * access.
 */
package com.talvario.drivewell.app;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences, opened once by the application. */
public class AppPrefs {
    private static SharedPreferences preferences;

    static void init(Context context) {
        preferences = get(context);
    }

    public static SharedPreferences get() {
        // Returns null until init has run, so DwApp's counters and flags depend on init having
        // been called first.
        return preferences;
    }

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("drivewell_preferences", Context.MODE_PRIVATE);
    }
}
