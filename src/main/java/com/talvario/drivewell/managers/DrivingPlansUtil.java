/*
 * Trims a list of mileage plans, in place, to the unexpired ones and orders them by expiration
 * date, soonest first.
 */
package com.talvario.drivewell.managers;

import com.talvario.drivewell.managers.models.VehicleDrivingPlan;

import org.joda.time.DateTime;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DrivingPlansUtil {

    /**
     * Keeps the plans that have not expired, the one expiring first at the front. The list is
     * changed in place and may end up empty.
     */
    public static void filterDrivingPlansSinglePlanCriteria(List<VehicleDrivingPlan> plans) {
        DateTime now = DateTime.now();
        Iterator<VehicleDrivingPlan> it = plans.iterator();
        while (it.hasNext()) {
            VehicleDrivingPlan plan = it.next();
            // Removal comes before the sort, so the comparator never parses a null date. A plan
            // expiring exactly now is kept, because isBefore is strict.
            if (plan.mileageExpirationDate == null || DateTime.parse(plan.mileageExpirationDate).isBefore(now)) {
                it.remove();
            }
        }
        Collections.sort(plans, (a, b) -> DateTime.parse(a.mileageExpirationDate).compareTo(DateTime.parse(b.mileageExpirationDate)));
    }
}
