/*
 * Vehicle data with a nullable numeric id and descriptive names.
 */
package com.talvario.sdk.types;

/** A vehicle of the user. */
public class Vehicle {
    public Integer shortVehicleId;
    public String make;
    public String model;
    public String nickname;
}
