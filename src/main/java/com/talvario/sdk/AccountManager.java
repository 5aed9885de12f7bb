/*
 * Calls the app server's account endpoints through the shared AppServerClient. Successful sign-in
 * or registration stores the session id and passes the profile to keep. keep caches the profile,
 * saves the fleet flag in AppConfiguration, fetches the user summary and posts it on the main bus.
 * loadProfile posts the cached profile first, then asks the server again.
 */
package com.talvario.sdk;

import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Bus;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.internal.AppServerClient;
import com.talvario.sdk.types.AuthPinRequest;
import com.talvario.sdk.types.AuthPinResponse;
import com.talvario.sdk.types.NetworkCallback;
import com.talvario.sdk.types.PreregisterResponse;
import com.talvario.sdk.types.Profile;
import com.talvario.sdk.types.RegisterResponse;
import com.talvario.sdk.types.UserSummary;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The account at the app server: sign-in, registration, the profile and the user's summary.
 * Results go on the main bus, the registration results on the local bus.
 */
public class AccountManager {
    private final AppServerClient client;
    private final AppConfiguration configuration;
    private Profile profile;
    private UserSummary userSummary;

    AccountManager(AppServerClient client, AppConfiguration configuration) {
        this.client = client;
        this.configuration = configuration;
    }

    public void authenticatePin(AuthPinRequest request, NetworkCallback<AuthPinResponse<Profile>> callback) {
        client.<AuthPinResponse<Profile>>call("POST", "/mobile/v3/authenticate_pin", request,
                new TypeToken<AuthPinResponse<Profile>>() {}.getType(), response -> {
                    if (response.isSuccess) {
                        client.setSessionId(response.sessionId);
                        keep(response.profile);
                    }
                }, BusProvider.bus, callback);
    }

    /** Checks that email and username are still free before the account is made. */
    public void preregister(Profile profile) {
        // There is no success action and no callback, so the result reaches listeners only on the
        // local bus.
        client.call("POST", "/mobile/v3/preregister", profile, PreregisterResponse.class, null,
                BusProvider.localBus, null);
    }

    public void register(Profile profile, NetworkCallback<RegisterResponse<Profile>> callback) {
        client.<RegisterResponse<Profile>>call("POST", "/mobile/v3/register", profile,
                new TypeToken<RegisterResponse<Profile>>() {}.getType(), response -> {
                    if (response.isSuccess) {
                        client.setSessionId(response.sessionId);
                        keep(response.profile);
                    }
                }, BusProvider.localBus, callback);
    }

    /** Reads the profile from the server; it goes on the given bus, or the main bus for null. */
    public void pullProfile(Bus bus, NetworkCallback<Profile> callback) {
        // Every fetched profile also goes through keep, so pulling refreshes the cached profile,
        // the fleet flag and the summary.
        client.call("GET", "/mobile/v3/profile", null, Profile.class, this::keep,
                bus != null ? bus : BusProvider.bus, callback);
    }

    public void pushProfile(Profile profile, NetworkCallback<Profile> callback) {
        client.call("PUT", "/mobile/v3/profile", profile, Profile.class, this::keep, BusProvider.bus, callback);
    }

    /** Posts the profile held, marked cached, then the server's. */
    public void loadProfile() {
        if (profile != null) {
            Profile cached = profile;
            // The flag is set on the held object itself, so that object stays marked cached.
            // Posting is scheduled on the main thread, and the server request starts right after.
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                cached.cached = true;
                BusProvider.bus.post(cached);
            });
        }
        pullProfile(null, null);
    }

    /** The summary read with the last profile, or null. */
    public UserSummary getUserSummary() {
        return userSummary;
    }

    private void keep(Profile profile) {
        // A failed call gives a profile without a username, which is not kept.
        if (profile == null || profile.username == null) {
            return;
        }
        // The fleet flag is written to preferences, so AppConfiguration.isFleetUser reflects the
        // last kept profile, including after a restart.
        this.profile = profile;
        configuration.setFleetUser(profile.fleetUser);
        // send returns the response directly, so keep waits for the summary. A failed summary
        // leaves the previous one in place.
        UserSummary summary = client.send("GET", "/mobile/v3/user_summary", null, UserSummary.class);
        if (summary.isSuccess) {
            userSummary = summary;
            // The screens that wait for the summary hear of it on the main bus.
            AndroidSchedulers.mainThread().scheduleDirect(() -> BusProvider.bus.post(summary));
        }
    }
}
