/*
 * Built-in analytics screens, each carrying a fixed snake_case category string.
 */
package com.talvario.sdk.types;

public enum AppAnalyticsScreenDefault implements AppAnalyticsScreen {
    REGISTRATION("registration"),
    LOCATION_PERMISSION("location_permission"),
    TERMS("terms"),
    HELP("help"),
    TRIP_DETAIL("trip_detail");

    /**
     * Set once per constant; getCategory returns it unchanged.
     */
    private final String category;

    AppAnalyticsScreenDefault(String category) {
        this.category = category;
    }

    @Override
    public String getCategory() {
        return category;
    }
}
