/*
 * Pairs a vehicle's short id and name with its plan list, for display.
 */
package com.talvario.drivewell.managers.models;

import java.util.List;
import java.util.Objects;

/** A vehicle with the mileage plan shown for it; two are equal for the same vehicle. */
public class UserDrivingMileagePlan {
    public Integer mVehicleShortId;
    public String mVehicleName;
    public List<VehicleDrivingPlan> mDrivingPlansList;

    public UserDrivingMileagePlan(Integer vehicleShortId, String vehicleName, List<VehicleDrivingPlan> plans) {
        mVehicleShortId = vehicleShortId;
        mVehicleName = vehicleName;
        mDrivingPlansList = plans;
    }

    /**
     * Equality and hash use only the short id, so name and plans are ignored, and two null ids
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof UserDrivingMileagePlan && Objects.equals(mVehicleShortId, ((UserDrivingMileagePlan) o).mVehicleShortId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mVehicleShortId);
    }
}
