/*
 * Extra analytics screen; its category is the string AppAnalyticsManager logs under the "screen"
 * key.
 */
package com.talvario.drivewell.util;

import com.talvario.sdk.types.AppAnalyticsScreen;

public enum AppAnalyticsScreenCustom implements AppAnalyticsScreen {
    MOTION_PERMISSION("motion_permission");

    private final String category;

    AppAnalyticsScreenCustom(String category) {
        this.category = category;
    }

    @Override
    public String getCategory() {
        return category;
    }
}
