/*
 * Holds the texts of the popup shown when a contest ends: a title, body text and labels for the
 * accept and decline choices, mapped from JSON by Gson and joined by toString for logging.
 */
package com.teltario.drivingapp.engagement.apiModels.contest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EndMessageContent implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("body")
    public String body;

    /**
     * Read from the JSON keys "action" and "decline", not from keys named like the fields.
     */
    @SerializedName("action")
    public String actionLabel;

    @SerializedName("decline")
    public String declineLabel;

    public String title() {
        return title;
    }

    public String body() {
        return body;
    }

    public String actionLabel() {
        return actionLabel;
    }

    public String declineLabel() {
        return declineLabel;
    }

    @Override
    public String toString() {
        return String.format("EndMessageContent | Title: %s, Body: %s, Action Label: %s, Decline Label: %s",
                title,
                body,
                actionLabel,
                declineLabel);
    }
}
