/*
 * Works out in onCreate whether Android 11 features apply to the location request.
 */
package com.talvario.drivewell.app;

import android.os.Build;
import android.os.Bundle;

import com.talvario.drivewell.R;

/**
 * Asks for fine, coarse and background location from Android 10 on. Android 11 asks for the
 * background location separately, which the layout then explains.
 */
public class RequestAllLocationPermissionsFragment extends DwFragment {
    public boolean mIsRegistration;
    public boolean mShouldUseAndroid11Features;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it already holds its value while the base
        // onCreate runs; it is true only from API level R on with the shouldUseAndroid11 resource
        // set.
        mShouldUseAndroid11Features = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && getResources().getBoolean(R.bool.shouldUseAndroid11);
        super.onCreate(savedInstanceState);
    }
}
