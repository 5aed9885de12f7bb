/*
 * Dashboard card that listens to the mileage plans manager and shows each user vehicle's current
 * driving plan in a paged view with a page indicator, or a no-data view when the manager has no
 * vehicles. onDashboardResumed subscribes and passes the activity's vehicles to the manager, and
 * onDashboardPaused unsubscribes. Each onDataChanged rebuilds mUserDrivingPlanList under the
 * manager's map lock, trimming each vehicle to one filtered plan. A copy of that list is handed to
 * the adapter through runOnUiThread, and visibility changes are posted the same way.
 */
package com.talvario.drivewell.cards.mileagetopup;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvario.drivewell.R;
import com.talvario.drivewell.cards.DashboardCardManager;
import com.talvario.drivewell.indicator.PageIndicator;
import com.talvario.drivewell.managers.DataSubscriber;
import com.talvario.drivewell.managers.DrivingPlansUtil;
import com.talvario.drivewell.managers.MileagePlansManager;
import com.talvario.drivewell.managers.models.UserDrivingMileagePlan;
import com.talvario.drivewell.managers.models.VehicleDrivingPlan;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to handle view pager for multiple mileage plan data.
 **/
public class MileageTopUpCard extends DashboardCardManager implements DataSubscriber {
    public static final String TAG = "MileagePurchaseInfoCard";

    public View mViewPagerParent;
    public ViewGroup mNoDataViewGroup;
    /**
     * Rebuilt from scratch on every data change; the adapter never receives this list directly,
     * only a copy of it.
     */
    public final List<UserDrivingMileagePlan> mUserDrivingPlanList = new ArrayList<>();
    public MileageTopUpAdapter mMileageTopUpAdapter;
    /**
     * Assigned on resume, so it stays null until the dashboard has resumed once.
     */
    public MileagePlansManager mileagePlanManager ;

    public MileageTopUpCard() {
        super(R.layout.card_mileage_top_up);
    }

    @Override
    public View createView() {
        super.createView();
        View cardView = getCardView();

        TextView noDataTitleTextView = cardView.findViewById(R.id.card_no_data_title_top_up);
        noDataTitleTextView.setTypeface(noDataTitleTextView.getTypeface(), Typeface.BOLD);

        mNoDataViewGroup = mCardView.findViewById(R.id.no_data_view_group);
        mViewPagerParent = mCardView.findViewById(R.id.view_pager_parent);
        ViewPager viewPager = mCardView.findViewById(R.id.content_top_up);
        PageIndicator pageIndicator = mCardView.findViewById(R.id.top_up_page_indicator);

        // The miles preference is read once here, so the adapter keeps that unit until the card
        // view is created again.
        mMileageTopUpAdapter = new MileageTopUpAdapter(mActivity.isMilesPreferred());
        viewPager.setAdapter(mMileageTopUpAdapter);
        pageIndicator.setViewPager(viewPager);

        return cardView;
    }


    @Override
    public void onDashboardResumed() {
        mileagePlanManager = MileagePlansManager.getInstance(mActivity);
        mileagePlanManager.addSubscriber(this);
        // Vehicles are passed on only when the activity already has them.
        if (mActivity.getVehicles() != null)
            mileagePlanManager.addVehiclesFromBus(mActivity.getVehicles());
    }

    @Override
    public void onDashboardPaused() {
        super.onDashboardPaused();
        // Paired with addSubscriber in onDashboardResumed.
        if (mileagePlanManager != null)
            mileagePlanManager.removeSubscriber(this);
    }

    @Override
    public void onDataChanged() {
        List<Vehicle> vehiclesList = mileagePlanManager.getUserVehicles();
        if (mileagePlanManager == null || vehiclesList.isEmpty()) {
            toggleNoDataView(true);
            return;
        }
        toggleNoDataView(false);
        refreshDrivingPlanData(vehiclesList);
        // The UI thread gets a copy, so a later update here cannot change the list while it reads.
        List<UserDrivingMileagePlan> plans = new ArrayList<>(mUserDrivingPlanList);
        mActivity.runOnUiThread(() -> mMileageTopUpAdapter.updateTopUpView(plans));
    }

    /**
     * Returns an empty title when the manager or the vehicle is missing; the adapter then falls
     * back to its default stock title.
     */
    private String getTopUpCardTitle(Vehicle vehicle) {

        if (mileagePlanManager == null || vehicle == null) {
            return "";
        }
        String vehicleName  = mileagePlanManager.getVehicleName(vehicle);
        return mActivity.getString(R.string.top_up_title_pattern, vehicleName);
    }

    private void refreshDrivingPlanData(List<Vehicle> vehiclesList) {
        // The list is built afresh from the current plans. Holds the manager's map lock while
        // reading mUserVehiclePlans, and copies each per-vehicle list before the lock is released.
        mUserDrivingPlanList.clear();
        synchronized (MileagePlansManager.MAP_LOCK) {
            for (Vehicle vehicle : vehiclesList) {
                List<VehicleDrivingPlan> vehicleDrivingPlans =
                        mileagePlanManager.mUserVehiclePlans
                                .get(vehicle.shortVehicleId);
                // A vehicle with no plans still gets a page with a null plan list, so the adapter
                // shows its empty state for that vehicle.
                if (vehicleDrivingPlans == null || vehicleDrivingPlans.isEmpty()) {
                    UserDrivingMileagePlan userDrivingMileagePlan =
                            new UserDrivingMileagePlan(vehicle.shortVehicleId,
                                    getTopUpCardTitle(vehicle), null);
                    updateDrivingPlansList(userDrivingMileagePlan);
                } else {

                    // The plan list is copied so that the filtering and trimming in
                    // updateDrivingPlans leave the manager's map untouched.
                    updateDrivingPlansList(new UserDrivingMileagePlan(vehicle.shortVehicleId,
                            getTopUpCardTitle(vehicle), new ArrayList<>(
                            vehicleDrivingPlans)));
                }
            }
        }
    }

    /**
     * Add the UserDrivingMileagePlan to the list.
     * If UserDrivingMileagePlan has null mDrivingPlansList just display the empty state.
     **/
    private void updateDrivingPlansList(UserDrivingMileagePlan userDrivingMileagePlan) {
        // Skips a plan equal to one already collected, using the model's equals.
        if (mUserDrivingPlanList.contains(userDrivingMileagePlan)) {
            return;
        }
        // A null plan list is added as it is and logged; a non-null one is filtered first.
        if (userDrivingMileagePlan.mDrivingPlansList != null) {
            updateDrivingPlans(userDrivingMileagePlan);
        } else {
            mUserDrivingPlanList.add(userDrivingMileagePlan);
            CLog.i(TAG, "No Driving Credit Plan available for vehicle "
                    + userDrivingMileagePlan.mVehicleShortId);
        }
    }

    /**
     * Runs the shared filter on the copied list and then keeps only its first entry as a
     * one-element view. If the filter leaves the list empty, the plan is still added and its page
     * shows the empty state. A list that is empty on entry adds nothing.
     */
    private void updateDrivingPlans(UserDrivingMileagePlan userDrivingMileagePlan) {
        List<VehicleDrivingPlan> vehicleDrivingPlanList
                = userDrivingMileagePlan.mDrivingPlansList;
        if (vehicleDrivingPlanList != null && !vehicleDrivingPlanList.isEmpty()) {
            DrivingPlansUtil.filterDrivingPlansSinglePlanCriteria(vehicleDrivingPlanList);
            if (!vehicleDrivingPlanList.isEmpty()) {
                userDrivingMileagePlan.mDrivingPlansList = vehicleDrivingPlanList.subList(0, 1);
            }
            mUserDrivingPlanList.add(userDrivingMileagePlan);
        }
    }

    /**
     * Posted through runOnUiThread like the adapter update, so the pager and the no-data group
     * swap together: true hides the pager and shows the no-data group.
     */
    private void toggleNoDataView(final boolean noData) {
        mActivity.runOnUiThread(() -> {
            mViewPagerParent.setVisibility(noData ? View.GONE : View.VISIBLE);
            mNoDataViewGroup.setVisibility(noData ? View.VISIBLE : View.GONE);
        });
    }
}
