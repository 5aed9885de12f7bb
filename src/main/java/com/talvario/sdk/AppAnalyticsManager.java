/*
 * Logs screen appearances, disappearances and custom events to Firebase, each with a bundle whose
 * "screen" entry is the screen's category.
 */
package com.talvario.sdk;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvario.sdk.types.AppAnalyticsScreen;

import java.util.Map;

/** Reports screens and events to analytics. */
public class AppAnalyticsManager {
    private final FirebaseAnalytics analytics;

    public AppAnalyticsManager(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void logScreenDidAppear(AppAnalyticsScreen screen) {
        analytics.logEvent("screen_appear", screenBundle(screen));
    }

    public void logScreenDidDisappear(AppAnalyticsScreen screen) {
        analytics.logEvent("screen_disappear", screenBundle(screen));
    }

    public void logCustomEvent(AppAnalyticsScreen screen, String event, String value, Map<String, String> extras) {
        // Extras are written after "screen" and "value", so an extra with either key replaces it.
        // For example, value a with extras {value: b} logs b.
        Bundle bundle = screenBundle(screen);
        bundle.putString("value", value);
        // Null extras log only the screen and the value.
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
        }
        analytics.logEvent(event, bundle);
    }

    private static Bundle screenBundle(AppAnalyticsScreen screen) {
        Bundle bundle = new Bundle();
        bundle.putString("screen", screen.getCategory());
        return bundle;
    }
}
