/*
 * Base for dashboard cards. attach must come before createView, because createView inflates
 * mLayoutRes through the attached activity's inflater. The card registers itself on the bus when
 * the dashboard resumes and unregisters when it pauses, so those two calls must stay paired.
 */
package com.talvario.drivewell.cards;

import android.view.View;

import com.talvario.drivewell.app.DwApp;
import com.talvario.sdk.Model;
import com.talvario.sdk.bus.BusProvider;

/**
 * One card of the dashboard: its view is inflated from the layout given, and it is on the bus
 * while the dashboard is resumed.
 */
public class DashboardCardManager {
    public final int mLayoutRes;
    public DwApp mActivity;
    public Model mModel;
    public View mCardView;

    public DashboardCardManager(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    /** Called by the dashboard before createView. */
    public void attach(DwApp activity) {
        mActivity = activity;
        mModel = activity.getModel();
    }

    public View createView() {
        // Inflating with a null parent means the root's layout params are not applied until the
        // dashboard adds the view.
        mCardView = mActivity.getLayoutInflater().inflate(mLayoutRes, null, false);
        return mCardView;
    }

    public View getCardView() {
        return mCardView;
    }

    /**
     * Same view as getCardView; both are null before createView.
     */
    public View getView() {
        return mCardView;
    }

    public void onDashboardResumed() {
        BusProvider.bus.register(this);
    }

    public void onDashboardPaused() {
        BusProvider.bus.unregister(this);
    }
}
