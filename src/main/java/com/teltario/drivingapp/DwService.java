/*
 * Subclasses the base DwService without adding or changing any behavior.
 */
package com.teltario.drivingapp;

public class DwService extends com.talvario.drivewell.app.DwService {
}
