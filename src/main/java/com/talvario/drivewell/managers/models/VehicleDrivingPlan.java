/*
 * Plain fields of one plan; DrivingPlansUtil parses mileageExpirationDate with DateTime.parse.
 */
package com.talvario.drivewell.managers.models;

/** A mileage plan bought for a vehicle: how far it allows, how far was driven, until when. */
public class VehicleDrivingPlan {
    public Integer shortVehicleId;
    public String mileageExpirationDate;
    public double distanceKmPurchased;
    public double distanceKmUsedYouth;
    public double distanceKmLastPurchased;
}
