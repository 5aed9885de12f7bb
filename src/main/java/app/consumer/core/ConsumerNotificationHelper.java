/*
 * Push-message notifications, made by passing the context straight to the app's notification
 * helper, with nothing added.
 */
package app.consumer.core;

import android.content.Context;

import app.driving.ui.AppNotificationHelper;

/** The notifications of push messages; the same as the app's. */
public class ConsumerNotificationHelper extends AppNotificationHelper {
    public ConsumerNotificationHelper(Context context) {
        super(context);
    }
}
