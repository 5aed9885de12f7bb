/*
 * Gives each analytics screen of the app a fixed lowercase key and exposes it through the
 * AppAnalyticsScreen interface. Each constant hands its key to the constructor, which stores it in
 * a final field. getCategory returns that field unchanged, so the key a screen reports never
 * changes at run time.
 */
package com.teltario.drivingapp.utils;

import com.talvario.sdk.types.AppAnalyticsScreen;

/** The app's own analytics screens. */
public enum AppAnalyticsScreenTeltaRio implements AppAnalyticsScreen {
    SD_REGISTRATION("sd_registration"),
    CONTEST_PERMISSIONS_INTRODUCTION("contest_permissions_introduction"),
    CONTEST_SELECTION_EXISTING("contest_selection_existing"),
    CONTEST_REGISTRATION_EXISTING("contest_registration_existing"),
    SD_REWARDS("sd_rewards"),
    CONTEST_REGISTRATION("contest_registration"),
    AVATAR_SELECTION("avatar_selection"),
    PERMISSIONS_INTRODUCTION("permissions_introduction"),
    CONTEST_MOTION_PERMISSION("contest_motion_permission"),
    REWARDS_INTRODUCTION("rewards_introduction"),
    POINTS_INTRODUCTION("points_introduction"),
    CONTEST_LOCATION_PERMISSION("contest_location_permission"),
    USERNAME_AFFIRMATION("username_affirmation");

    private final String category;

    AppAnalyticsScreenTeltaRio(String category) {
        this.category = category;
    }

    @Override
    public String getCategory() {
        return category;
    }
}
