/*
 * Plugs a ConsumerNotificationHelper into the base push message service and logs each incoming
 * message before the base class handles it.
 */
package com.teltario.drivingapp;

import android.content.Context;

import com.talvario.drivewell.app.DwPushMessageIntentService;
import com.talvario.sdk.CLog;
import com.talvario.sdk.NotificationHelper;
import com.google.firebase.messaging.RemoteMessage;

import app.consumer.core.ConsumerNotificationHelper;

public class PushNotificationService extends DwPushMessageIntentService {
    @Override
    public NotificationHelper getNotificationHelper(Context c) {
        // Each call logs and returns a new helper instance.
        CLog.i("ConsumerPushNotificationService", "Push Notifications for Safest Driver init");
        return new ConsumerNotificationHelper(c);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        CLog.i("ConsumerPushNotificationService", "New Push Message Received");
        // Calling super keeps the base message handling; this override only adds the log line.
        super.onMessageReceived(remoteMessage);
    }
}
