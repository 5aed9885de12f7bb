/*
 * Bus event values, each naming a newly granted permission.
 */
package com.talvario.drivewell.types;

/** A permission the user just granted; posted on the bus. */
public enum PermissionGranted {
    FINE_LOCATION, EXTERNAL_STORAGE
}
