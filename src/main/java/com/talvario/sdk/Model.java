/*
 * Builds one AppServerClient and hands it to every manager, so the session id that AccountManager
 * stores is the one isAuthenticated reads. The managers are created once with the model and
 * returned as they are.
 */
package com.talvario.sdk;

import android.content.Context;

import com.talvario.sdk.internal.AppServerClient;

/**
 * The SDK's entry point: the managers of the app server's data, sharing one session.
 */
public class Model {
    private static Model instance;
    private final Context context;
    private final AppServerClient client;
    private final AccountManager accountManager;
    private final FriendManager friendManager;
    private final TripManager tripManager;
    private final ServiceManager serviceManager;

    private Model(Context context) {
        this.context = context;
        client = new AppServerClient(context);
        accountManager = new AccountManager(client, AppConfiguration.getConfiguration(context));
        friendManager = new FriendManager(client);
        tripManager = new TripManager(client);
        serviceManager = new ServiceManager(client);
    }

    /** One model per application. */
    public static synchronized Model getInstance(Context context) {
        // Keyed on the application context: a context from another application object builds a
        // fresh model, with a fresh client and managers.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new Model(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isAuthenticated() {
        // True once any manager has set a session id on the shared client.
        return client.getSessionId() != null;
    }

    public Context getContext() {
        return context;
    }

    public AppConfiguration getConfiguration() {
        // Delegates to AppConfiguration's own per-application instance instead of keeping a field.
        return AppConfiguration.getConfiguration(context);
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public FriendManager getFriendManager() {
        return friendManager;
    }

    public TripManager getTripManager() {
        return tripManager;
    }

    public ServiceManager getServiceManager() {
        return serviceManager;
    }
}
