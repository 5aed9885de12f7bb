/*
 * Works out, before the base fragment's onCreate runs, whether the Android 11 explanation applies:
 * only from API level R on, and only when the shouldUseAndroid11 resource is true.
 */
package com.talvario.drivewell.app;

import android.os.Build;
import android.os.Bundle;

import com.talvario.drivewell.R;

/** Asks for motion (activity recognition), with the Android 11 explanation where it applies. */
public class RequestActivityRecognitionPermissionFragment extends DwFragment {
    public boolean mIsRegistration;
    public boolean mShouldShowAndroid11Features;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mShouldShowAndroid11Features = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && getResources().getBoolean(R.bool.shouldUseAndroid11);
        super.onCreate(savedInstanceState);
    }
}
