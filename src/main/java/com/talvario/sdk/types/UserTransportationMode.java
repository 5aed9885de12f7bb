/*
 * Modes used for both classificationLabel and userLabel of a trip.
 */
package com.talvario.sdk.types;

/** How the user travelled on a trip; also the bus event of a relabelled trip. */
public enum UserTransportationMode {
    DRIVER, PASSENGER, BUS, TRAIN, BICYCLE, OTHER
}
