/*
 * Processing state values held by ProcessedTripSummary.tripState.
 */
package com.talvario.sdk.types;

public enum TripState {
    RECORDING, PENDING_NETWORK, PENDING_SERVER, COMPLETE, ERROR
}
