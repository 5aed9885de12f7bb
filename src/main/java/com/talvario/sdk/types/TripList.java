/*
 * Server answer that TripManager.loadTrips requests and keeps when successful.
 */
package com.talvario.sdk.types;

import java.util.List;

/** The user's trips; the bus event of a trip list change. */
public class TripList extends AppServerResponse {
    public List<ProcessedTripSummary> trips;
}
