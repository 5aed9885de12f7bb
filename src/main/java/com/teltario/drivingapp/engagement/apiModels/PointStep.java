/*
 * Gson model of one titled point step; TripWithPoints holds a list of these under "steps".
 * toString prints "null" for missing points.
 */
package com.teltario.drivingapp.engagement.apiModels;

import com.google.gson.annotations.SerializedName;

public class PointStep {
    @SerializedName("title") public String title;
    @SerializedName("points") public Integer points;

    public Integer points() {
        return points;
    }

    public String title() {
        return title;
    }

    @Override
    public String toString() {
        return String.format(
                "PointStep | title: %s, points: %d",
                title,
                points
        );
    }
}
