/*
 * Lists the kinds of profile items, each with a numeric code and a string that toString returns;
 * that string differs from the constant name for FRAMES ("BORDER") and BADGES ("BADGE").
 */
package com.teltario.drivingapp.profile;

public enum ProfileItemType {
    AVATAR(0, "AVATAR"),
    FRAMES(1, "BORDER"),
    BACKGROUND(2, "BACKGROUND"),
    BADGES(3, "BADGE");

    public int profileItemType;
    public String profileItemString;

    ProfileItemType(int profileItemType, String profileItemString) {
        this.profileItemType = profileItemType;
        this.profileItemString = profileItemString;
    }

    @Override
    public String toString() {
        return profileItemString;
    }
}
