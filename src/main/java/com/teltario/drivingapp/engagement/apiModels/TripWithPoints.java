/*
 * Trip record for the points system, read by Gson from the server or built locally from a
 * processed trip summary. The local constructor derives base points from the star ratings and the
 * drive time and date from the duration and start, and marks the trip uncollected with no steps.
 * availableToCollect is simply the inverse of collected.
 */
package com.teltario.drivingapp.engagement.apiModels;

import com.talvario.sdk.types.ProcessedTripSummary;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TripWithPoints {
    @SerializedName("userid") public Integer shortUserId;
    @SerializedName("tripid") public String driveId;
    @SerializedName("basepoints") public Integer basePoints;
    @SerializedName("drivetime") public Integer driveTime;
    @SerializedName("drivedate") public String driveDate;
    @SerializedName("collectedpoints") public Integer collectedPoints;
    @SerializedName("istooshort") public boolean isTooShort;
    @SerializedName("steps") public List<PointStep> steps;
    @SerializedName("collected") public boolean collected;

    /**
     * isTooShort is never set here, so a locally built trip is never too short and
     * availableToCollect() returns true.
     */
    public TripWithPoints(Integer userID, ProcessedTripSummary summary) {
        long durationMillis = summary.getDurationMillis();
        // Truncates rather than rounds: 179,999 ms becomes 2 minutes.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis);

        // Base points are the sum of all star ratings of the trip
        int stars = (int) (summary.starRatingSpeeding + summary.starRatingBrake + summary.starRatingTurn + summary.starRatingPhoneMotion + summary.starRatingAccel);

        // Pattern yyyy-MM-dd in the device's default time zone, so the date is the local calendar
        // day on which the trip started.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        this.shortUserId = userID;
        this.driveId = summary.driveId;
        // The int cast above keeps only the whole part of the star sum.
        this.basePoints = stars;
        this.collectedPoints = 0;
        this.driveDate = dateFormat.format(summary.start.ts);
        this.driveTime = (int)minutes;
        this.steps = null;
        this.collected = false;
    }

    public boolean availableToCollect() {
        return !collected;
    }

    public Integer collectedPoints() {
        return collectedPoints;
    }

    public String driveId() {
        return driveId;
    }

    public boolean isTooShort() {
        return isTooShort;
    }

    public List<PointStep> steps() {
        return steps;
    }

    @Override
    public String toString() {
        // Boxed fields missing from the payload print as "null" under %d.
        return String.format(
                "TripWithPoints | shortUserId: %d, driveId: %s, collected: %s, isTooShort: %s, " +
                        "basePoints: %d, collectedPoints: %d, driveTime: %d, driveDate: %s",
                shortUserId,
                driveId,
                String.valueOf(collected),
                String.valueOf(isTooShort),
                basePoints,
                collectedPoints,
                driveTime,
                driveDate
        );
    }
}
