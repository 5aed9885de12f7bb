/*
 * Helpers for the contest end popup: a time check on the visible end date, a guarded dialog
 * display, and a shown flag stored in shared preferences for each user and group.
 */
package app.driving.ui.popup;

import androidx.appcompat.app.AlertDialog;

import com.talvario.drivewell.app.DwApp;
import com.teltario.drivingapp.DwApplication;

import java.util.Date;

/**
 * The popup that tells a user their contest has ended. It shows once the contest's visible end has
 * passed, and only once per user and group.
 */
public class ContestEndPopup {

    public boolean isVisibleNow(Date visibleEndDate) {
        // Only a date strictly before the current time counts, and a null date is never visible.
        return visibleEndDate != null && visibleEndDate.before(new Date());
    }

    /** True when the dialog was shown. */
    public boolean showDialog(DwApp activity, String title, String body, String actionLabel, String declineLabel) {
        // A finishing or background activity gets no dialog and a false result, so the caller can
        // tell nothing was shown.
        if (activity.isFinishing() || !activity.isForeground()) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(actionLabel, null)
                .setNegativeButton(declineLabel, null)
                .show();
        return true;
    }

    /** Stored under the user id and the group id, the key the app reads before showing. */
    public void markShown(DwApp activity, String groupId) {
        DwApplication application = (DwApplication) activity.getApplication();
        // Without a consumer user nothing is stored. The key joins the user id and the group id
        // with no separator between them.
        if (application.getPointsClient().consumerUser != null) {
            application.getSharedPreferences().edit()
                    .putBoolean(application.getPointsClient().consumerUser.userId() + groupId, true).apply();
        }
    }
}
