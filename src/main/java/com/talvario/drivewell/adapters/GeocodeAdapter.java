/*
 * Turns trip waypoints into place names and trip times for display. Every name goes through
 * lookup, which asks the platform Geocoder for the single best address; city takes its locality
 * and address takes its first address line. getGeoSpec builds a GeoStartStopSpec with both cities,
 * the start and end times as HH:mm in the trip's time zone, and the duration in whole minutes.
 * getGeoLocation joins two names into one line. Each lookup is a separate, blocking Geocoder call,
 * so one getGeoSpec makes two.
 */
package com.talvario.drivewell.adapters;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.talvario.sdk.types.ProcessedTripSummary;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Names the places where trips start and end, through the device's Geocoder. A place the Geocoder
 * does not know gives null.
 */
public class GeocodeAdapter {
    private final Context context;

    /**
     * SHORT names a place by its city, and LONG names it by its full first address line.
     */
    public enum Length {
        SHORT, LONG
    }

    /** Where and when a trip started and ended, and how long it took. */
    public static class GeoStartStopSpec {
        private final String startCity;
        private final String endCity;
        private final String startTime;
        private final String endTime;
        private final String duration;

        GeoStartStopSpec(String startCity, String endCity, String startTime, String endTime, String duration) {
            this.startCity = startCity;
            this.endCity = endCity;
            this.startTime = startTime;
            this.endTime = endTime;
            this.duration = duration;
        }

        public String getStartCity() {
            return startCity;
        }

        public String getEndCity() {
            return endCity;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getDuration() {
            return duration;
        }
    }

    public GeocodeAdapter(Context context) {
        this.context = context;
    }

    public GeoStartStopSpec getGeoSpec(ProcessedTripSummary drive) {
        // The formatter is local to the call, so setting the trip's zone never affects another
        // call; without a zone it formats in the device's default zone.
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        if (drive.tz != null) {
            time.setTimeZone(drive.tz);
        }
        // A time stays null when its waypoint or timestamp is missing. The duration truncates, so
        // 119,999 ms gives "1 min".
        return new GeoStartStopSpec(city(drive.start), city(drive.end),
                drive.start != null && drive.start.ts != null ? time.format(drive.start.ts) : null,
                drive.end != null && drive.end.ts != null ? time.format(drive.end.ts) : null,
                drive.getDurationMillis() / 60000 + " min");
    }

    /** "From – to", or null when neither end has a name. */
    public CharSequence getGeoLocation(ProcessedTripSummary.Waypoint start, ProcessedTripSummary.Waypoint end, Length length) {
        String from = length == Length.LONG ? address(start) : city(start);
        String to = length == Length.LONG ? address(end) : city(end);
        if (from == null && to == null) {
            return null;
        }
        // A missing side shows as "?", so a known start in Leeds with no end name gives "Leeds –
        // ?".
        return (from != null ? from : "?") + " – " + (to != null ? to : "?");
    }

    private Address lookup(ProcessedTripSummary.Waypoint point) {
        // A null waypoint and a device without a Geocoder backend both give no address rather than
        // an error.
        if (point == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // maxResults 1 asks only for the best match, and the result may still be null or
            // empty.
            List<Address> found = new Geocoder(context).getFromLocation(point.lat, point.lon, 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private String city(ProcessedTripSummary.Waypoint point) {
        Address address = lookup(point);
        // getLocality can itself be null for an address without a city, and callers treat that the
        // same as an unknown place.
        return address != null ? address.getLocality() : null;
    }

    private String address(ProcessedTripSummary.Waypoint point) {
        Address address = lookup(point);
        return address != null ? address.getAddressLine(0) : null;
    }
}
