/*
 * Checks the permission flow for location and then activity recognition. The tests cover which
 * screen shows after each answer, that leaving and returning without answering keeps the screen,
 * and that two refusals are tolerated before a lockout screen. They also check that a granted
 * location is announced at once by a local broadcast and a second later on the event bus. Answers
 * are fed in by calling onRequestPermissionsResult directly, because Robolectric only records the
 * request. coverAndUncover takes the activity away and back so that its resume-time checks run
 * again.
 */
package com.teltario.drivingapp;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.otto.Subscribe;
import com.talvario.drivewell.app.TabFragment;
import com.talvario.drivewell.types.PermissionGranted;
import com.talvario.sdk.bus.BusProvider;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.onboarding.ActivityRecognitionPermissionFragment;
import app.onboarding.AllLocationPermissionsFragment;
import app.onboarding.PointsIntroductionFragment;

import static com.teltario.drivingapp.LoginTest.click;
import static com.teltario.drivingapp.OnboardingTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PermissionsTest extends AppTestBase {

    /**
     * Grants the permission in the shadow application first so a later permission check agrees
     * with the result delivered here, then resumes the activity and settles so it moves on to the
     * next screen.
     */
    private void answer(DwApp activity, String permission) {
        Shadows.shadowOf(app()).grantPermissions(permission);
        activity.onRequestPermissionsResult(200, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        coverAndUncover(activity);
        settle();
    }

    @Test
    public void withoutPermissionsTheUserIsAskedForLocationThenMotion() {
        signIn(unique("perm") + "@example.com", unique("perm"));
        DwApp activity = launch(DwApp.class, null);
        settle();
        activity.showFragment("EarnRewardsPermissionFragment");
        settle();
        click(activity, R.id.reward_permission_continue);
        settle();
        assertTrue(ShellTest.top(activity) instanceof AllLocationPermissionsFragment);
        // Leaving the app and coming back without the tap keeps the screen.
        coverAndUncover(activity);
        assertTrue(ShellTest.top(activity) instanceof AllLocationPermissionsFragment);

        click(activity, R.id.gps_permission_continue);
        // Only the first requested name is checked, and only for containing LOCATION, so a fine or
        // a coarse request both pass.
        assertTrue(Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0].contains("LOCATION"));
        answer(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(ShellTest.top(activity) instanceof ActivityRecognitionPermissionFragment);
        coverAndUncover(activity);
        assertTrue(ShellTest.top(activity) instanceof ActivityRecognitionPermissionFragment);

        click(activity, R.id.activity_permission_continue);
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(activity, Manifest.permission.ACTIVITY_RECOGNITION);
        assertTrue(ShellTest.top(activity) instanceof PointsIntroductionFragment);
    }

    @Test
    public void aUserWhoRefusesLocationIsAskedOnceMoreThenLockedOut() {
        // Activity recognition is granted so location is the only missing permission; the
        // onboarded user is expected to land on the tabs and be prompted on resume.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        onboardedUser(unique("lock") + "@example.com", 10);
        DwApp activity = launch(DwApp.class, null);
        settle();
        // Two rounds of prompt and refusal; after each denial the next resume is expected to
        // return to the tabs rather than insist.
        for (int ask = 0; ask < 2; ask++) {
            coverAndUncover(activity);
            settle();
            assertTrue(ShellTest.top(activity) instanceof AllLocationPermissionsFragment);
            click(activity, R.id.gps_permission_continue);
            activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    new int[]{PackageManager.PERMISSION_DENIED});
            coverAndUncover(activity);
            settle();
            assertTrue(ShellTest.top(activity) instanceof TabFragment);
        }
        // A third resume after two refusals is expected to show the fragment tagged
        // PermissionsLockout.
        coverAndUncover(activity);
        settle();
        assertEquals("PermissionsLockout", ShellTest.topTag(activity));
    }

    @Test
    public void aGrantedLocationIsBroadcastAndPostedASecondLater() {
        DwApp activity = launch(DwApp.class, null);
        List<Intent> broadcasts = new ArrayList<>();
        // Collects every local broadcast with the location-changed action so their number can be
        // counted.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.talvario.action.ACTION_LOCATION_PERMISSION_CHANGED"));
        List<PermissionGranted> events = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void on(PermissionGranted granted) {
                events.add(granted);
            }
        };
        // The subscriber is registered on the shared bus before the result is delivered so no
        // event can be missed.
        BusProvider.bus.register(subscriber);
        activity.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(1, broadcasts.size());
        // With only already-due work run, the broadcast has gone out but the bus event has not.
        assertTrue(events.isEmpty());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Unregistering before the assertion keeps this subscriber off the shared bus for later
        // tests even when the assertion fails.
        BusProvider.bus.unregister(subscriber);
        assertEquals(PermissionGranted.FINE_LOCATION, events.get(0));
    }
}
