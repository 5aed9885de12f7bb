/*
 * Static holder for one private preferences file.
 */
package com.talvario.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences, opened once by the application with init.
 */
public class Sp {
    /**
     * Null until init runs, so get returns null before then.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // A second init replaces the reference with the same file.
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences get() {
        return preferences;
    }
}
