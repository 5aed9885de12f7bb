package com.teltario.drivingapp.engagement.apiModels.contest;

import d.f.e.a.c_2;

/**
 * This holds the permissions intro content of a contest, reached through
 * ConsumerContest.permissionsContent.
 */
public class PermissionsContent {

    @c_2("title")
    public String title;

    @c_2("top_label")
    public String topLabel;

    @c_2("bottom_label")
    public String bottomLabel;

    @c_2("button_label")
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

    /**
     * Null fields print as "null", so this works on a partly filled instance.
     */
    @Override
    public String toString() {
        return String.format("PermissionsContent | Title: %s, Top Label: %s, Bottom Label: %s, Button Label: %s",
                title,
                topLabel,
                bottomLabel,
                buttonLabel);
    }
}
