/*
 * Builds one ViewPager page per vehicle mileage plan, showing the last top-up, the remaining
 * distance and the remaining days of that plan's first driving plan. updateTopUpView replaces the
 * backing list and notifies the pager. Because getItemPosition answers POSITION_NONE, every page
 * is then built again through instantiateItem, which fills in the title and then shows either an
 * empty state or the figures from handleViewsWithData. The miles-or-kilometres choice is fixed at
 * construction and applies to both distance values and to the distance label. One bold typeface is
 * loaded lazily and shared by every page.
 */
package com.talvario.drivewell.cards.mileagetopup;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.talvario.drivewell.R;
import com.talvario.drivewell.managers.models.UserDrivingMileagePlan;
import com.talvario.drivewell.managers.models.VehicleDrivingPlan;
import com.talvario.sdk.CLog;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class MileageTopUpAdapter extends PagerAdapter {

    public static final String TAG = "MileageTopUpAdapter";

    public static final String FONT_FAMILY_NAME = "sf_pro_text_bold";

    /**
     * Backing list for the pages; its size is the page count, and updateTopUpView only ever
     * replaces it as a whole.
     */
    public final List<UserDrivingMileagePlan> mUserDrivingPlanList = new ArrayList<>();

    public final boolean mIsMilesPreferred;

    /**
     * Filled lazily by getTypeFace and then reused for every text view on every page.
     */
    public Typeface mCurrentCardTypeFace;

    public MileageTopUpAdapter(boolean isMilesPreferred) {
        mIsMilesPreferred = isMilesPreferred;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_mileage_topup, container, false);
        // An entry may be null; the title and empty-state checks below handle that case.
        UserDrivingMileagePlan mileagePlan = mUserDrivingPlanList.get(position);
        View emptyView = view.findViewById(R.id.item_empty_text_view);
        TextView cardTitle = view.findViewById(R.id.mileage_top_up_card_title);
        cardTitle.setTypeface(getTypeFace(context));

        if (mileagePlan != null && !TextUtils.isEmpty(mileagePlan.mVehicleName)) {
            cardTitle.setText(mileagePlan.mVehicleName);
        } else {
            cardTitle.setText(context.getString(R.string.monthly_mileage_stock_title));
        }

        // A null plan, or one with no driving plans, gets the empty state and skips the figures,
        // because handleViewsWithData reads the first driving plan unconditionally.
        if (mileagePlan == null || mileagePlan.mDrivingPlansList == null || mileagePlan.mDrivingPlansList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            container.addView(view);
            return view;
        } else {
            emptyView.setVisibility(View.GONE);
        }
        handleViewsWithData(context, view, mileagePlan);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return mUserDrivingPlanList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt on a data change, so new plan values show.
        return POSITION_NONE;
    }

    /**
     * A null or empty list is ignored, so the pages keep the previous data instead of emptying.
     */
    public void updateTopUpView(List<UserDrivingMileagePlan> list) {
        if (list == null || list.isEmpty()) {
            CLog.i(TAG, " Unable to update TopUp View Pager");
            return;
        }
        mUserDrivingPlanList.clear();
        mUserDrivingPlanList.addAll(list);
        notifyDataSetChanged();
    }

    private void handleViewsWithData(Context context, View view, UserDrivingMileagePlan mileagePlan) {

        // Only the first driving plan is shown on the page.
        VehicleDrivingPlan vehicleDrivingPlan = mileagePlan.mDrivingPlansList.get(0);
        TextView mLastTopUpVal = view.findViewById(R.id.last_top_up_value);
        mLastTopUpVal.setTypeface(getTypeFace(context));
        mLastTopUpVal.setText(String.valueOf(getLastTopUpValue(vehicleDrivingPlan)));

        TextView mDistanceRemainingVal = view.findViewById(R.id.distance_remaining_value);
        mDistanceRemainingVal.setTypeface(getTypeFace(context));
        mDistanceRemainingVal.setText(String.valueOf(getDistanceRemaining(vehicleDrivingPlan)));

        TextView mRemainingDaysVal = view.findViewById(R.id.days_remaining_value);
        mRemainingDaysVal.setTypeface(getTypeFace(context));
        mRemainingDaysVal.setText(String.valueOf(calculateDaysRemaining(vehicleDrivingPlan.mileageExpirationDate)));

        TextView mDistanceRemainingLabel = view.findViewById(R.id.distance_remaining_label);
        if (mIsMilesPreferred) {
            mDistanceRemainingLabel.setText(context.getString(R.string.miles_remaining));
        } else {
            mDistanceRemainingLabel.setText(context.getString(R.string.km_remaining));
        }
    }

    private Typeface getTypeFace(Context context) {
        // Android O and later load the bundled font resource directly; older releases create a
        // bold typeface by family name instead.
        if (mCurrentCardTypeFace == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mCurrentCardTypeFace = context.getResources().getFont(R.font.sf_pro_text_bold);
            } else {
                mCurrentCardTypeFace = Typeface.create(FONT_FAMILY_NAME, Typeface.BOLD);
            }
        }
        return mCurrentCardTypeFace;
    }


    /**
     * Counts whole days from now until the expiry string, which Joda parses in its ISO format, and
     * adds today. An expiry 36 hours away gives 1 full day, shown as 2. A negative count shows as
     * 0.
     */
    private int calculateDaysRemaining(String expireDate) {
        DateTime pastDateTime = new DateTime();
        DateTime futureDateTime = new DateTime(expireDate);

        Days days = Days.daysBetween(pastDateTime, futureDateTime);
        if (days.getDays() < 0) {
            return 0;
        }
        return days.getDays() + 1; // include current day
    }

    /**
     * Takes purchased minus used kilometres and rounds up; for miles the kilometres are first
     * multiplied by 0.621371. With 100.2 km left this gives 101 km, or 63 miles (62.26 rounded
     * up). A negative result is clamped to 0.
     */
    private int getDistanceRemaining(VehicleDrivingPlan plan) {
        double distanceKmRemaining = plan.distanceKmPurchased - plan.distanceKmUsedYouth;

        int distanceRemaining = (int) (mIsMilesPreferred ? Math.ceil(distanceKmRemaining * 0.621371) : Math.ceil(distanceKmRemaining));
        return Math.max(distanceRemaining, 0);
    }

    /**
     * Uses the same round-up conversion as getDistanceRemaining but does not clamp: 50 km shows as
     * 50, or as 32 miles (31.07 rounded up).
     */
    private int getLastTopUpValue(VehicleDrivingPlan vehicleDrivingPlan) {
        return (int) (mIsMilesPreferred ? Math.ceil(vehicleDrivingPlan.distanceKmLastPurchased * 0.621371) : Math.ceil(vehicleDrivingPlan.distanceKmLastPurchased));
    }
}
