/*
 * Holds the active client configuration and replaces it when the app server's client_config answer
 * arrives. The constructor starts the load, which runs only for an authenticated user. load can be
 * called again, and lookups always read whichever set is active at that moment, so their results
 * change once an answer lands.
 */
package com.talvario.drivewell.app.configuration;

import android.content.Context;

import com.talvario.sdk.Model;
import com.talvario.sdk.OnNextObserver;
import com.talvario.sdk.PassThruRequester;
import com.talvario.sdk.types.AppServerResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The client settings the app server gives for this app. Until they arrive, no key is present and
 * the screens use their resource defaults.
 */
public class ClientConfigManager {
    /**
     * Starts empty, so before any answer hasKey is false, getString is null and getBoolean is
     * false.
     */
    private ClientConfiguration active = new ClientConfiguration(new HashMap<>());

    /** The app server's answer: the settings by key. */
    public static class ClientConfigResponse extends AppServerResponse {
        public Map<String, String> settings;
    }

    public ClientConfigManager(Context context) {
        load(context);
    }

    /** Reads the settings when a user is signed in. */
    public void load(Context context) {
        // With no signed-in user, no request is made and the current set stays.
        if (!Model.getInstance(context).isAuthenticated()) {
            return;
        }
        PassThruRequester.get(context).get("/mobile/v3/client_config", ClientConfigResponse.class,
                new OnNextObserver<ClientConfigResponse>() {
                    @Override
                    public void onNext(ClientConfigResponse response) {
                        // An answer without settings, or a failed request, keeps the previous set.
                        if (response.settings != null) {
                            active = new ClientConfiguration(response.settings);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    public ClientConfiguration getActiveConfiguration() {
        return active;
    }

    public boolean hasKey(String key) {
        return active.hasKey(key);
    }

    public String getString(String key) {
        return active.getString(key);
    }

    public boolean getBoolean(String key) {
        // parseBoolean is true only for "true" in any letter case, so a missing key (null) or any
        // other text gives false.
        return Boolean.parseBoolean(active.getString(key));
    }
}
