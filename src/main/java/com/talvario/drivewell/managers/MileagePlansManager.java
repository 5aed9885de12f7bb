/*
 * Holds the user's vehicles and the mileage plans fetched for them, grouped by short vehicle id.
 * addVehiclesFromBus replaces the vehicles and starts a GET. PassThruRequester delivers its result
 * on the main thread, where it rebuilds mUserVehiclePlans under MAP_LOCK and then notifies every
 * DataSubscriber. Readers of the map share MAP_LOCK with that rebuild.
 */
package com.talvario.drivewell.managers;

import android.content.Context;

import com.talvario.drivewell.managers.models.VehicleDrivingPlan;
import com.talvario.sdk.OnNextObserver;
import com.talvario.sdk.PassThruRequester;
import com.talvario.sdk.types.AppServerResponse;
import com.talvario.sdk.types.Vehicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's vehicles and the mileage plans the app server holds for them. Subscribers are told
 * when the plans arrive.
 */
public class MileagePlansManager {
    /**
     * Guards mUserVehiclePlans; readers should hold it so they never see the map half rebuilt.
     */
    public static final Object MAP_LOCK = new Object();
    private static MileagePlansManager instance;
    private final Context context;
    private final List<DataSubscriber> subscribers = new ArrayList<>();
    private final List<Vehicle> vehicles = new ArrayList<>();
    public final Map<Integer, List<VehicleDrivingPlan>> mUserVehiclePlans = new HashMap<>();

    /** The app server's mileage plans of the user. */
    public static class PlansResponse extends AppServerResponse {
        public List<VehicleDrivingPlan> plans;
    }

    private MileagePlansManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MileagePlansManager getInstance(Context context) {
        // Passing a different application context rebuilds the instance, which drops its vehicles,
        // plans and subscribers.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MileagePlansManager(context);
        }
        return instance;
    }

    public void addSubscriber(DataSubscriber subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void removeSubscriber(DataSubscriber subscriber) {
        subscribers.remove(subscriber);
    }

    /** Takes the user's vehicles and reads their plans. */
    public void addVehiclesFromBus(List<Vehicle> list) {
        vehicles.clear();
        vehicles.addAll(list);
        PassThruRequester.get(context).get("/mobile/v3/mileage_plans", PlansResponse.class, new OnNextObserver<PlansResponse>() {
            @Override
            public void onNext(PlansResponse response) {
                synchronized (MAP_LOCK) {
                    // The map is rebuilt from scratch on every response. For example, plans for
                    // ids 7, 7 and 9 give {7: [p1, p2], 9: [p3]}, and a response with null plans
                    // leaves the map empty.
                    mUserVehiclePlans.clear();
                    if (response.plans != null) {
                        for (VehicleDrivingPlan plan : response.plans) {
                            List<VehicleDrivingPlan> plans = mUserVehiclePlans.get(plan.shortVehicleId);
                            if (plans == null) {
                                plans = new ArrayList<>();
                                mUserVehiclePlans.put(plan.shortVehicleId, plans);
                            }
                            plans.add(plan);
                        }
                    }
                }
                // Iterates over a copy, so a subscriber may add or remove subscribers from inside
                // onDataChanged.
                for (DataSubscriber subscriber : new ArrayList<>(subscribers)) {
                    subscriber.onDataChanged();
                }
            }

            // On error, the map and the subscribers are left as they were.
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Returns the held list itself, which the next addVehiclesFromBus clears and refills.
     */
    public List<Vehicle> getUserVehicles() {
        return vehicles;
    }

    /**
     * The nickname wins. Otherwise make and model are joined and trimmed, so make Ford with an
     * empty model gives Ford.
     */
    public String getVehicleName(Vehicle vehicle) {
        return vehicle.nickname != null ? vehicle.nickname : (vehicle.make + " " + vehicle.model).trim();
    }
}
