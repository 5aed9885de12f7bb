/*
 * The type of ProcessedTripSummary.stopReason.
 */
package com.talvario.sdk.types;

/** How a drive started or stopped. */
public enum DriveStartStopMethod {
    AUTOMATIC, USER_LABEL, LOW_BATTERY
}
