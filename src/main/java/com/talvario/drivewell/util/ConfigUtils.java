/*
 * Feature flags come from boolean resources, one per BrandingFeatures value. String settings come
 * from the application's client config manager, with a fallback given by the caller.
 */
package com.talvario.drivewell.util;

import android.content.Context;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwApplication;
import com.talvario.drivewell.types.BrandingFeatures;

/** Reads the brand's features from resources and the client settings from the app server. */
public class ConfigUtils {

    public static boolean isBrandingFeatureEnabled(Context context, BrandingFeatures feature) {
        switch (feature) {
            case BRANDING:
                return context.getResources().getBoolean(R.bool.feature_branding);
            case AVATAR_RENDERING:
                return context.getResources().getBoolean(R.bool.feature_avatar_rendering);
            // STAR_BALANCE, and any value not listed above, land here.
            default:
                return context.getResources().getBoolean(R.bool.feature_star_balance);
        }
    }

    /** The client setting, or the default when it is not set. */
    public static String getConfigValue(String key, String defaultValue) {
        // Falls back when the manager is not set or has no value for the key. For example, an
        // unset key with default "true" gives "true".
        String value = DwApplication.mClientConfigManager != null ? DwApplication.mClientConfigManager.getString(key) : null;
        return value != null ? value : defaultValue;
    }

    /** Amounts are shown in the configured currency unless the settings turn that off. */
    public static boolean isCurrencyFormattingEnabled(Context context) {
        // Only the exact string "false" turns formatting off; "False" or "no" leave it on.
        return !"false".equals(getConfigValue(context.getString(R.string.mobile_config_key_currency_formatting), "true"));
    }
}
