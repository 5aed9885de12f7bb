/*
 * Shows a clickable warning when the app lacks the activity recognition permission. refresh() runs
 * a RefreshTask, which checks the permission on a pool thread and then, on the main thread, shows
 * the warning text or hides the view. A click either asks for the permission or opens the app's
 * system settings page.
 */
package com.talvario.drivewell.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwApp;
import com.talvario.sdk.CLog;
import com.talvario.sdk.util.PermissionUtils;

public class PhysicalActivityWarningTextView extends AppCompatTextView implements View.OnClickListener {

    public static final String TAG = "PhysicalActivityWarningTextView";
    public final DwApp mActivity;

    public PhysicalActivityWarningTextView(Context context, AttributeSet as) {
        super(context, as, android.R.attr.textViewStyle);
        setOnClickListener(this);
        // The inflating context must be a DwApp, or this cast throws ClassCastException when the
        // view is created.
        mActivity = (DwApp) context;
    }

    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        /**
         * Starts true, so the view is hidden unless the background check finds the permission
         * missing.
         */
        public boolean physicalActivityOK = true;

        @Override
        public Void doInBackground(Void... arg0) {
            if (!PermissionUtils.hasUserActivityPermissions(mActivity)) {
                physicalActivityOK = false;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Skips the update when the activity is not in the foreground, leaving the view as it
            // was.
            if (!mActivity.isForeground()) {
                return;
            }

            if (!physicalActivityOK) {
                setText(Html.fromHtml(mActivity.getString(R.string.physActivityPermissionWarning)));
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        CLog.v(TAG, "onClick");
        // A click does nothing when the permission is already held.
        if (!PermissionUtils.hasUserActivityPermissions(mActivity)) {
            // When the system dialog can still be shown, the permission is requested; the result
            // arrives in the activity's onRequestPermissionsResult with request code 204.
            if (PermissionUtils.canRequestUserActivityPermissions(mActivity)
                    || mActivity.shouldRequestUserActivityPermissions()) {
                String[] activity_perms = {android.Manifest.permission.ACTIVITY_RECOGNITION};
                ActivityCompat.requestPermissions(mActivity, activity_perms, 204);
            } else {
                // Otherwise the user must grant it by hand, so this opens the app's details page
                // in system settings.
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                mActivity.startActivity(i);
            }
        }
    }

    public void refresh() {
        RefreshTask taskLoader = new RefreshTask();
        // Each call creates a new task on the shared pool, so overlapping refreshes can run at
        // once.
        taskLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
