/*
 * Keeps the user's trips in memory. loadTrips fetches them through AppServerClient.call. On a
 * successful answer the list is replaced on the io thread before the TripList is posted on
 * BusProvider.bus, so a bus subscriber that calls getTrip already sees the new trips.
 */
package com.talvario.sdk;

import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.internal.AppServerClient;
import com.talvario.sdk.types.ProcessedTripSummary;
import com.talvario.sdk.types.TripList;
import com.talvario.sdk.types.UserTransportationMode;

import java.util.ArrayList;
import java.util.List;

/** The user's recorded trips. */
public class TripManager {
    private final AppServerClient client;
    /**
     * Empty until the first successful load; a failed answer, or one with null trips, leaves the
     * previous list in place.
     */
    private List<ProcessedTripSummary> trips = new ArrayList<>();

    TripManager(AppServerClient client) {
        this.client = client;
    }

    /** Reads the trips from the server; they arrive as a TripList on the bus. */
    public void loadTrips() {
        client.<TripList>call("GET", "/mobile/v3/trips", null, TripList.class, list -> {
            if (list.isSuccess && list.trips != null) {
                trips = list.trips;
            }
        }, BusProvider.bus, null);
    }

    /** The trip with this drive id among those last read, or null. */
    public ProcessedTripSummary getTrip(String driveId) {
        // Linear search in list order, so when ids repeat the first trip wins.
        for (ProcessedTripSummary trip : trips) {
            if (trip.driveId.equals(driveId)) {
                return trip;
            }
        }
        return null;
    }

    /** The mode the user set for the trip, else the one the server found. */
    public UserTransportationMode getEffectiveLabel(ProcessedTripSummary trip) {
        // Null only when neither label is set.
        return trip.userLabel != null ? trip.userLabel : trip.classificationLabel;
    }
}
