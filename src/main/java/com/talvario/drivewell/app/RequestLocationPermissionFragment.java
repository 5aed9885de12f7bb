/*
 * Looks up the continue button once the activity is created; mContinueButton stays null until
 * then, and no click handler is set here.
 */
package com.talvario.drivewell.app;

import android.os.Bundle;
import android.view.View;

import com.talvario.drivewell.R;

/** Asks for location before Android 10; the subclass wires the continue button. */
public class RequestLocationPermissionFragment extends DwFragment {
    public View mContinueButton;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContinueButton = mFragmentView.findViewById(R.id.gps_permission_continue);
    }
}
