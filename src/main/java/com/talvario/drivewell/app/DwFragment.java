/*
 * Base screen that ties each fragment to the hosting DwApp, the SDK model, the marketing materials
 * and analytics when it is attached. The lifecycle drives it: onAttach fills the shared fields,
 * onCreateView inflates the layout id the subclass set in onCreate, and onResume and onPause add
 * and remove the fragment on the event bus, so its subscriptions fire only while it is visible.
 * Small helpers cover the keyboard, the network check and toasts.
 */
package com.talvario.drivewell.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talvario.sdk.CLog;
import com.talvario.sdk.ConnectionManager;
import com.talvario.sdk.Model;
import com.talvario.sdk.bus.BusProvider;

/**
 * Base of every screen. A subclass sets mLayoutResId (and mTitleResId) in onCreate; the view is
 * inflated from it, and the title is shown when the screen is resumed.
 */
public class DwFragment extends Fragment {
    public DwApp mActivity;
    public View mFragmentView;
    public int mLayoutResId;
    public int mTitleResId;
    public boolean mShowMenuManualRecord = true;
    public Model mModel;
    public MarketingMaterialsManager mMarketing;
    public AnalyticsLogger analyticsLogger;

    public DwFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a DwApp; attaching to any other activity fails this cast.
        mActivity = (DwApp) context;
        mModel = mActivity.getModel();
        // May be null when the materials asset cannot be read; see MarketingMaterialsManager.get.
        mMarketing = MarketingMaterialsManager.get(context);
        analyticsLogger = new AnalyticsLogger((DwApplication) context.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mLayoutResId must already be set, which is why subclasses assign it in onCreate, before
        // this runs.
        mFragmentView = inflater.inflate(mLayoutResId, container, false);
        return mFragmentView;
    }

    /**
     * The fragment is on the bus while resumed, so its own @Subscribe methods receive events. A
     * page of the tabs leaves the title to TabFragment, since the pager resumes unselected pages too.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!(getParentFragment() instanceof TabFragment)) {
            resetTitle();
        }
        BusProvider.bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so the bus never holds a paused fragment.
        BusProvider.bus.unregister(this);
    }

    public Model getModel() {
        return mModel;
    }

    /** Shows the screen's title, when it has one. */
    public void resetTitle() {
        if (mTitleResId != 0 && mActivity != null) {
            mActivity.setActionBarTitle(getString(mTitleResId));
        }
    }

    /** True when the fragment handled the back press itself. */
    public boolean onBackPressed() {
        return false;
    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to use, so there is nothing to hide.
        if (mActivity == null || mActivity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
    }

    public boolean isNetworkAvailable() {
        return ConnectionManager.get(mActivity).isAnyNetworkAvailable();
    }

    public void toast(String tag, String msg, int duration) {
        CLog.v(tag, msg);
        Toast.makeText(mActivity, msg, duration).show();
    }
}
