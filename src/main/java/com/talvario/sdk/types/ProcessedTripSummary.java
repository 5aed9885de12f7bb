/*
 * Trip summary from the server, with per-category star ratings and both transportation labels.
 */
package com.talvario.sdk.types;

import java.util.Date;
import java.util.TimeZone;

/** A trip as the server scored it. A negative starRating means the trip was not scored. */
public class ProcessedTripSummary {
    public String driveId;
    public TripState tripState;
    public boolean tagOnly;
    public Waypoint start;
    public Waypoint end;
    public TimeZone tz;
    public double distanceMapmatchedKm;
    public DriveStartStopMethod stopReason;
    public float starRating;
    public float starRatingSpeeding;
    public float starRatingBrake;
    public float starRatingTurn;
    public float starRatingPhoneMotion;
    public float starRatingAccel;
    public UserTransportationMode classificationLabel;
    /**
     * When set, TripManager.getEffectiveLabel prefers it over classificationLabel.
     */
    public UserTransportationMode userLabel;

    /**
     * Start or end point of a trip: a time and coordinates.
     */
    public static class Waypoint {
        public Date ts;
        public double lat;
        public double lon;
    }

    /**
     * Zero when either waypoint or its timestamp is missing. A start at 08:00:00 and an end at
     * 08:25:00 give 1,500,000 ms.
     */
    public long getDurationMillis() {
        if (start == null || end == null || start.ts == null || end.ts == null) {
            return 0;
        }
        return end.ts.getTime() - start.ts.getTime();
    }
}
