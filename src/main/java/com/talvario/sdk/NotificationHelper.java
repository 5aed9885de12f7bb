/*
 * Posts a notification on the general channel; tapping it opens the app's launch activity and
 * dismisses it.
 */
package com.talvario.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/** Shows the app's notifications; a tap opens the app. */
public class NotificationHelper {
    public static final String CHANNEL_ID = "general";
    protected final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showNotification(String title, String body) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android O on, and creating one again with the same id does not
            // add a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(com.talvario.sdk.core.R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(PendingIntent.getActivity(context, 0,
                        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), 0))
                .setAutoCancel(true);
        // The id comes from title plus body, so a notification with the same texts replaces the
        // earlier one, and different texts add a new one.
        manager.notify((title + body).hashCode(), builder.build());
    }
}
