/*
 * Turns incoming push data into a system notification and, separately, into a points event for the
 * dashboard. Both keys are read independently, so one message can do either or both.
 */
package com.talvario.drivewell.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talvario.sdk.NotificationHelper;
import com.talvario.sdk.bus.BusProvider;

import java.util.Map;

/**
 * Receives push messages: a title and body become a notification, and a "dashboard_note" tells an
 * open dashboard that the user's points changed.
 */
public class DwPushMessageIntentService extends FirebaseMessagingService {

    public NotificationHelper getNotificationHelper(Context context) {
        return new NotificationHelper(context);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String body = data.get("body");
        // Either part alone is enough; a message with neither shows nothing.
        if (title != null || body != null) {
            getNotificationHelper(this).showNotification(title, body);
        }
        String note = data.get("dashboard_note");
        if (note != null) {
            DashboardFragment.DashboardNote event = new DashboardFragment.DashboardNote(Integer.parseInt(note));
            // Posted through a main-looper Handler because onMessageReceived runs off the UI
            // thread, so bus subscribers get the event on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> BusProvider.bus.post(event));
        }
    }
}
