/*
 * Checks the engagement managers that sit between the app and the engagement API: contest loading,
 * the file cache under engagement_data, configurations, trip uploads and reward purchases. Tests
 * either launch DwApp to run the start-up loads or call a manager directly. They then check both
 * the manager's in-memory lists and the JSON files it writes, because the managers read those
 * files back instead of calling the API while the files are fresh.
 */
package com.teltario.drivingapp;

import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.ProcessedTripSummary;
import com.talvario.sdk.types.TripList;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;
import com.teltario.drivingapp.engagement.apiModels.TripWithPoints;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

import app.contest2.ConsumerRewardsManager;
import app.contest2.ConsumerTripsManager;
import app.contest2.JsonCacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EngagementTest extends AppTestBase {

    private File cacheFile(String name) {
        // All engagement cache files sit in one folder under the app's cache directory, the same
        // place JsonCacheManager reads from.
        return new File(app().getCacheDir(), "engagement_data/" + name);
    }

    @Test
    public void contestsAtStartUpComeFromTheApiAndAreCached() {
        DwApp activity = launch(DwApp.class, null);
        assertEquals(2, activity.consumerContestManager.contests.size());
        assertEquals("contests", activity.consumerContestManager.imageBaseUrl);
        // The fetched contests are written to contests.json, which later launches read while the
        // file is fresh.
        assertTrue(cacheFile("contests.json").exists());
    }

    @Test
    public void aFreshContestsFileIsUsedWithoutAskingTheApi() throws Exception {
        File file = cacheFile("contests.json");
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            // The file holds one contest and a base of "cached", while the API would give two
            // contests. Seeing one contest proves that the file was read and the API was not
            // asked.
            w.write("{\"contest_image_base\": \"cached\", \"contests\": [{\"group_id\": \"G-CACHED\", \"sponsor_code\": \"acme\"}]}");
        }
        DwApp activity = launch(DwApp.class, null);
        assertEquals(1, activity.consumerContestManager.contests.size());
        assertEquals("cached", activity.consumerContestManager.imageBaseUrl);
    }

    @Test
    public void theCacheWindowMarksOldAndMissingFilesStale() throws Exception {
        JsonCacheManager cache = new JsonCacheManager(app());
        // A file that does not exist counts as stale, so the first load always goes to the API.
        assertTrue(cache.isStale("nothing.json", 43200000L));
        cache.writeFile("{}", "fresh.json");
        assertFalse(cache.isStale("fresh.json", 43200000L));
        // The file's time is moved back to 1000 ms past the window. setLastModified returns false
        // when it cannot change the time, so it is asserted to make sure the backdating took
        // effect.
        assertTrue(cacheFile("fresh.json").setLastModified(System.currentTimeMillis() - 43200000L - 1000));
        assertTrue(cache.isStale("fresh.json", 43200000L));
    }

    @Test
    public void signInSavesConfigsAndUploadsRecordedDrivesOnce() {
        String email = unique("trip") + "@example.com";
        signIn(email, unique("trip"));
        server.recordDrive(email, System.currentTimeMillis() - 3600000, 1800000, 21.5, 4, 4.5f, 3.5f, 5, 4);
        DwApp activity = launch(DwApp.class, null);
        // The config value is read back typed, as an Integer, after sign-in and launch have stored
        // the configurations.
        assertEquals(Integer.valueOf(150), app().getConfigClient().findConfig("initial_points").get().value());
        assertTrue(cacheFile("configurations.json").exists());

        ConsumerTripsManager trips = app().getTripsClient();
        assertEquals(1, trips.trips.size());
        TripWithPoints uploaded = trips.trips.get(0);
        // The test expects the server to turn the recorded drive into 21 base points and two
        // steps.
        assertEquals(Integer.valueOf(21), uploaded.basePoints);
        assertEquals(2, uploaded.steps().size());

        // The same drive again, with the local copy gone: the server answers 208 and the trip is
        // read back instead of being added twice.
        trips.trips.clear();
        TripList again = new TripList();
        // The trip is taken from the activity's trip adapter, so it is the same drive the server
        // already holds.
        again.trips = Collections.singletonList(activity.mTripAdapter.getItem(0));
        BusProvider.bus.post(again);
        idle();
        assertEquals(1, trips.trips.size());
        assertEquals(1, server.engagementTrips(email));
        // A full fetch replaces the trips held, as the file does.
        trips.fetchTrips().blockingSubscribe();
        assertEquals(1, trips.trips.size());
    }

    @Test
    public void onlyOneUploadOfADriveIsPendingAtATime() {
        signIn(unique("pend") + "@example.com", unique("pend"));
        ConsumerTripsManager trips = app().getTripsClient();
        ProcessedTripSummary drive = new ProcessedTripSummary();
        drive.driveId = "D-PENDING";
        drive.start = new ProcessedTripSummary.Waypoint();
        drive.start.ts = new java.util.Date();
        TripWithPoints trip = new TripWithPoints(app().getPointsClient().consumerUser.userId(), drive);
        // The drive id is added to pendingPostIds as soon as postTrip is called, before any upload
        // finishes.
        trips.postTrip(trip);
        assertTrue(trips.pendingPostIds.contains("D-PENDING"));
        // While the id is pending, a second postTrip for the same drive gives an empty stream, so
        // count() is 0 and nothing is sent.
        assertEquals(0L, (long) trips.postTrip(trip).count().blockingGet());
    }

    @Test
    public void aPurchaseIsBookedLocally() {
        signIn(unique("buy") + "@example.com", unique("buy"));
        app().getPointsClient().consumerUser.setCurrentPoints(500);
        ConsumerRewardsManager rewards = app().getRewardsClient();
        // The list is cleared first, so the size check below counts only this purchase.
        rewards.clearUserRewards();
        RewardItem frame = new RewardItem(202, "Silver frame", 120, "frames/silver.png", "frames/silver.png", "BORDER");
        rewards.recordPurchase(frame, null);
        // The price is taken from the balance: 500 − 120 = 380. The user object and the subject's
        // latest value must agree, or the screens that observe the subject would show the old
        // balance.
        assertEquals(Integer.valueOf(380), app().getPointsClient().consumerUser.currentPoints());
        assertEquals(Integer.valueOf(380), app().getPointsClient().userSubject.getValue().currentPoints());
        assertEquals(1, rewards.userRewards.size());
        assertTrue(cacheFile("userRewards.json").exists());
    }
}
