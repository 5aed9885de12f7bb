/*
 * Each get builds a new instance over the system ConnectivityManager.
 */
package com.talvario.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class ConnectionManager {
    private final ConnectivityManager connectivityManager;

    private ConnectionManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static ConnectionManager get(Context context) {
        return new ConnectionManager(context);
    }

    public boolean isAnyNetworkAvailable() {
        // getActiveNetworkInfo is null when there is no default network, and a network that is
        // still connecting also counts as unavailable.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
