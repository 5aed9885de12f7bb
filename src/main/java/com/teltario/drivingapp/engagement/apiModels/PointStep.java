package com.teltario.drivingapp.engagement.apiModels;

import d.f.e.a.c_2;

/**
 * One line in a trip's points breakdown.
 */
public class PointStep {
    @c_2("title") public String title;
    @c_2("points") public Integer points;

    public Integer points() {
        return points;
    }

    public String title() {
        return title;
    }

    /**
     * A null points value prints as "null".
     */
    @Override
    public String toString() {
        return String.format(
                "PointStep | title: %s, points: %d",
                title,
                points
        );
    }
}
