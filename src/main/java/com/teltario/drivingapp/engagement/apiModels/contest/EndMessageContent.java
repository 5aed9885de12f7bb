package com.teltario.drivingapp.engagement.apiModels.contest;

import d.f.e.a.c_2;

/**
 * This holds the content of a contest's end popup, reached through
 * ConsumerContest.endMessageContent.
 */
public class EndMessageContent {

    @c_2("title")
    public String title;

    @c_2("body")
    public String body;

    @c_2("action")
    public String actionLabel;

    @c_2("decline")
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

    /**
     * Null fields print as "null" rather than throwing.
     */
    @Override
    public String toString() {
        return String.format("EndMessageContent | Title: %s, Body: %s, Action Label: %s, Decline Label: %s",
                title,
                body,
                actionLabel,
                declineLabel);
    }
}
