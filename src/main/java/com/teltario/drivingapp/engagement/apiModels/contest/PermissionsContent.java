/*
 * Holds the texts of a contest's permissions introduction screen: a title, labels above and below
 * the content and a button label, each mapped from its snake_case JSON key by Gson and joined by
 * toString for logging.
 */
package com.teltario.drivingapp.engagement.apiModels.contest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PermissionsContent implements Serializable {

    @SerializedName("title")
    public String title;

    /**
     * An absent key leaves the matching label null.
     */
    @SerializedName("top_label")
    public String topLabel;

    @SerializedName("bottom_label")
    public String bottomLabel;

    @SerializedName("button_label")
    public String buttonLabel;

    public String title() {
        return title;
    }

    public String topLabel() {
        return topLabel;
    }

    public String bottomLabel() {
        return bottomLabel;
    }

    public String buttonLabel() {
        return buttonLabel;
    }

    @Override
    public String toString() {
        return String.format("PermissionsContent | Title: %s, Top Label: %s, Bottom Label: %s, Button Label: %s",
                title,
                topLabel,
                bottomLabel,
                buttonLabel);
    }
}
