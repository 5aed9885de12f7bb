/*
 * Analytics screens of the app; getCategory gives the string that AppAnalyticsManager sends under
 * the "screen" key.
 */
package com.talvario.drivewell.types;

import com.talvario.sdk.types.AppAnalyticsScreen;

public enum AppAnalyticsScreenDw implements AppAnalyticsScreen {
    REQUESTED_LOCATION_PERMISSION("requested_location_permission");

    private final String category;

    AppAnalyticsScreenDw(String category) {
        this.category = category;
    }

    @Override
    public String getCategory() {
        return category;
    }
}
