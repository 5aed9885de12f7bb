/*
 * Static pass-throughs to android.util.Log. Each message goes through String.valueOf, so a null
 * message is logged as the text "null" instead of failing.
 */
package com.talvario.sdk;

import android.util.Log;

/**
 * Logging for the app and the SDK, written to android.util.Log. The throwable of e may be null.
 */
public class CLog {
    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
