/*
 * The app's notification helper, which passes the context to the SDK helper unchanged.
 */
package app.driving.ui;

import android.content.Context;

import com.talvario.sdk.NotificationHelper;

/** The app's notifications. */
public class AppNotificationHelper extends NotificationHelper {
    public AppNotificationHelper(Context context) {
        super(context);
    }
}
