/*
 * Holds the texts of a contest's confirmation popup as Gson fills them from the JSON object: a
 * title, a message and labels for the accept and decline choices, each read through a plain
 * accessor and joined by toString for logging.
 */
package com.teltario.drivingapp.engagement.apiModels.contest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class to hold the information for a contest's confirmation message
 */
public class ConfirmationContent implements Serializable {

    @SerializedName("title")
    public String title;

    @SerializedName("message")
    public String message;

    /**
     * The JSON keys "action" and "decline" feed actionTitle and declineTitle, so these field names
     * differ from their keys; an absent key leaves its field null.
     */
    @SerializedName("action")
    public String actionTitle;

    @SerializedName("decline")
    public String declineTitle;

    public String title() {
        return title;
    }

    public String message() {
        return message;
    }

    public String actionTitle() {
        return actionTitle;
    }

    public String declineTitle() {
        return declineTitle;
    }

    @Override
    public String toString() {
        return String.format("ConfirmationContent | Title: %s, Message: %s, Action: %s, Decline: %s",
                title,
                message,
                actionTitle,
                declineTitle);
    }
}
