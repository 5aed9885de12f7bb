/*
 * One instance per application context holds the SDK preferences and the server address, which is
 * read once from resources.
 */
package com.talvario.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvario.sdk.core.R;

import java.util.UUID;

/**
 * Device and server settings: a device id kept for the life of the install, the app server's
 * address, and whether the signed-in user belongs to a fleet.
 */
public class AppConfiguration {
    private static AppConfiguration configuration;
    private final Context context;
    private final SharedPreferences preferences;
    private final String serverUrl;

    private AppConfiguration(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("sdk_configuration", Context.MODE_PRIVATE);
        serverUrl = context.getString(R.string.app_server_url);
    }

    public static synchronized AppConfiguration getConfiguration(Context context) {
        // A different application context replaces the instance; the same one reuses it.
        if (configuration == null || configuration.context != context.getApplicationContext()) {
            configuration = new AppConfiguration(context.getApplicationContext());
        }
        return configuration;
    }

    /**
     * Synchronized, so two first callers cannot each create and store a different id. The id then
     * stays fixed until the app data is cleared.
     */
    public synchronized String getDeviceID() {
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, but the in-memory preferences already return the new
            // id to the next caller.
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isFleetUser() {
        return preferences.getBoolean("fleet_user", false);
    }

    public void setFleetUser(boolean fleetUser) {
        preferences.edit().putBoolean("fleet_user", fleetUser).apply();
    }
}
