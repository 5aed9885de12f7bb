package com.talvario.sdk;

import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.internal.AppServerClient;
import com.talvario.sdk.types.ProcessedTripSummary;
import com.talvario.sdk.types.TripList;
import com.talvario.sdk.types.UserTransportationMode;

/** The user's recorded trips. */
public class TripManager {
    private final AppServerClient client;

    TripManager(AppServerClient client) {
        this.client = client;
    }

    /** Reads the trips from the server; they arrive as a TripList on the bus. */
    public void loadTrips() {
        client.call("GET", "/mobile/v3/trips", null, TripList.class, null, BusProvider.bus, null);
    }

    /** The mode the user set for the trip, else the one the server found. */
    public UserTransportationMode getEffectiveLabel(ProcessedTripSummary trip) {
        return trip.userLabel != null ? trip.userLabel : trip.classificationLabel;
    }
}
