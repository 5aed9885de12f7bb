/*
 * Checks the work the app does outside its screens: the background service reading recorded
 * drives, an incoming push becoming a notification, and the tag diagnostics screen. Each test
 * prepares data on the server, drives the service or activity directly and checks the result on
 * the bus, in the notification manager or in the views.
 */
package com.teltario.drivingapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.TripList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static com.teltario.drivingapp.OnboardingTest.settle;
import static org.junit.Assert.assertEquals;

public class BackgroundTest extends AppTestBase {

    @Test
    public void theServiceReadsTheRecordedDrivesWhileItRuns() {
        String email = unique("svc") + "@example.com";
        signIn(email, unique("svc"));
        // The drive is recorded on the server for this email before the service starts, so the
        // service's first read finds exactly one drive.
        server.recordDrive(email, System.currentTimeMillis() - 600000, 480000, 5.2, 4, 4, 4, 4, 4);
        List<TripList> received = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void on(TripList trips) {
                received.add(trips);
            }
        };
        BusProvider.bus.register(subscriber);
        // Only create() is run through the controller. onStartCommand is called directly so that
        // its return value can be checked.
        ServiceController<DwService> controller = Robolectric.buildService(DwService.class).create();
        assertEquals(android.app.Service.START_STICKY, controller.get().onStartCommand(new Intent(), 0, 1));
        idle();
        // The service is destroyed before the subscriber is removed, so a trip list posted during
        // shutdown is still collected.
        controller.destroy();
        BusProvider.bus.unregister(subscriber);
        assertEquals(1, received.get(0).trips.size());
    }

    @Test
    public void aPushWithTitleAndBodyBecomesANotification() {
        Intent push = new Intent(app(), PushNotificationService.class)
                .putExtra("title", "Stars collected")
                .putExtra("body", "Your trip earned 40 Stars.");
        // The title and body are put on the start intent as extras. The service is expected to
        // build the notification from them synchronously, because nothing is idled before the
        // checks.
        Robolectric.buildService(PushNotificationService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Stars collected", Shadows.shadowOf(shown.get(0)).getContentTitle().toString());
        // The saved intent of the content PendingIntent shows where a tap leads: back into DwApp.
        Intent tap = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(DwApp.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void tagDiagnosticsListTheTagsOrSayThereAreNone() {
        String email = unique("tag") + "@example.com";
        onboardedUser(email, 10);
        DwApp activity = launch(DwApp.class, null);
        settle();
        activity.showFragment("TagDiagnosticsFragment");
        settle();
        // Before any tag is paired, the empty-state layout is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tagListNoTagsFoundLayout).getVisibility());

        // Pairing a tag on the server changes nothing by itself. loadTagSummaries must be called
        // again before the list shows the new tag.
        server.pairTag(email, "AA:BB:CC:DD:EE:01");
        activity.getModel().getServiceManager().loadTagSummaries();
        settle();
        ListView list = activity.findViewById(R.id.tagList);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
    }
}
