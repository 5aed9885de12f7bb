package com.teltario.drivingapp.engagement.apiModels;

import com.talvario.sdk.types.ProcessedTripSummary;

import d.f.e.a.c_2;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One trip and its points. The server fills isTooShort and steps; the local constructor does not.
 */
public class TripWithPoints {
    @c_2("userid") public Integer shortUserId;
    @c_2("tripid") public String driveId;
    @c_2("basepoints") public Integer basePoints;
    @c_2("drivetime") public Integer driveTime;
    @c_2("drivedate") public String driveDate;
    @c_2("collectedpoints") public Integer collectedPoints;
    @c_2("istooshort") public boolean isTooShort;
    @c_2("steps") public List<PointStep> steps;
    @c_2("collected") public boolean collected;

    /**
     * Builds an uncollected local entry from an SDK trip summary, with collectedPoints 0 and steps
     * null.
     */
    public TripWithPoints(Integer userID, ProcessedTripSummary summary) {
        long durationMillis = summary.getDurationMillis();
        // Truncates toward zero, e.g. 119,999 ms gives 1 minute.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis);

        // Base points are the sum of all star ratings of the trip
        int stars = (int) (summary.starRatingSpeeding + summary.starRatingBrake + summary.starRatingTurn + summary.starRatingPhoneMotion + summary.starRatingAccel);

        // Uses the device's default time zone, so a trip near midnight can fall on a different
        // date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        this.shortUserId = userID;
        this.driveId = summary.driveId;
        // The cast truncates the sum, not each rating, e.g. 4.5+4+3.2+5+4 = 20.7 gives 20.
        this.basePoints = stars;
        this.collectedPoints = 0;
        this.driveDate = dateFormat.format(summary.start.ts);
        this.driveTime = (int)minutes;
        this.steps = null;
        this.collected = false;
    }

    /**
     * True until the server reports the trip as collected.
     */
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
