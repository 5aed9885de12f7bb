/*
 * Starts the app's shared services once per process and hands them to the screens. onCreate
 * initialises the two preference wrappers, then gets the SDK model and builds analytics and the
 * client configuration, which the accessors below return. Summary refresh is gated twice: a
 * resource flag says whether summaries exist in this build, and isSummaryCallEnabled also requires
 * a signed-in model.
 */
package com.talvario.drivewell.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.configuration.ClientConfigManager;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.Model;
import com.talvario.sdk.util.Sp;

/**
 * The application: it opens the preferences, the SDK model, analytics and the client
 * configuration that the screens read.
 */
public class DwApplication extends Application {
    /**
     * Static so screens can reach it without the Application; it stays null until onCreate has
     * run.
     */
    public static ClientConfigManager mClientConfigManager;
    private AppAnalyticsManager analyticsManager;
    private Model model;

    @Override
    public void onCreate() {
        super.onCreate();
        Sp.init(this);
        AppPrefs.init(this);
        model = Model.getInstance(this);
        analyticsManager = new AppAnalyticsManager(this);
        mClientConfigManager = new ClientConfigManager(this);
    }

    public AppAnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    /** The app's own preferences. */
    public SharedPreferences getSharedPreferences() {
        return AppPrefs.get();
    }

    /** The trip summaries are read from the server only for a signed-in user. */
    public boolean isSummaryCallEnabled() {
        return model.isAuthenticated();
    }

    public boolean enabledSummaries() {
        return getResources().getBoolean(R.bool.enableSummaries);
    }

    public SummaryNetworkHandler getSummaryNetworkHandler() {
        // A new handler on every call; all handlers share the one model, so they hold no state of
        // their own.
        return new SummaryNetworkHandler(model);
    }

    /** Refreshes the trip summaries; the trips arrive on the bus. */
    public static class SummaryNetworkHandler {
        private final Model model;

        SummaryNetworkHandler(Model model) {
            this.model = model;
        }

        public void fetchSummaryDataSynchronous() {
            model.getTripManager().loadTrips();
        }
    }
}
