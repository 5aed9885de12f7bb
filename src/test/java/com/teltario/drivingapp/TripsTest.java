/*
 * Runs signed-in DwApp flows end to end: the tab shell and action-bar titles, listing and
 * collecting a recorded drive in TripDetailActivity, dashboard cards fed by account and vehicle
 * data, a push that refreshes points, and contest leaderboards. Each test makes a fresh user under
 * a unique e-mail, seeds data through server, launches the activity and calls settle after every
 * action so queued work has finished before it asserts. Balances are read back from
 * server.engagementUser, so the checks cover what the server holds and not only the screen.
 * ShellTest.top finds the fragment in the container.
 */
package com.teltario.drivingapp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.talvario.sdk.AccountManager;
import com.talvario.drivewell.app.TabFragment;

import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.contest.HomeDashboardFragment;

import static com.teltario.drivingapp.OnboardingTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TripsTest extends AppTestBase {

    @Test
    public void signedInUserSeesTheTabsAndTheDashboard() {
        // The 240 given here is the balance that the last two assertions expect in both the reward
        // and the point view.
        onboardedUser(unique("tabs") + "@example.com", 240);
        DwApp activity = launch(DwApp.class, null);
        settle();
        assertTrue(ShellTest.top(activity) instanceof TabFragment);
        TabFragment tab = (TabFragment) ShellTest.top(activity);
        TabLayout tabs = tab.mFragmentView.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        // endsWith rather than equals, so the tab label may carry text before the word.
        assertTrue(tabs.getTabAt(1).getText().toString().endsWith("Trips"));
        assertTrue(tab.getCurrentFragment() instanceof HomeDashboardFragment);
        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
        tab.selectTab(1);
        settle();
        assertEquals("Trips", activity.getSupportActionBar().getTitle().toString());
        // Opening another screen over the tabs and going back checks that the title returns to the
        // selected tab, Trips, not to the default Home.
        activity.showFragment("TagDiagnosticsFragment");
        settle();
        activity.onBackPressed();
        settle();
        assertEquals("Trips", activity.getSupportActionBar().getTitle().toString());
        assertEquals("240", ((TextView) activity.findViewById(R.id.txt_reward_value)).getText().toString());
        assertEquals("240", ((TextView) activity.findViewById(R.id.point_value)).getText().toString());
    }

    @Test
    public void aRecordedDriveIsListedAndItsPointsAreCollectedOnce() {
        String email = unique("collect") + "@example.com";
        onboardedUser(email, 100);
        // The drive started two hours ago and lasts 1500000 ms, which is 25 minutes. Its distance
        // of 18.2 appears in the detail title as 11.3 mi (18.2 / 1.609 ≈ 11.3).
        String driveId = server.recordDrive(email, System.currentTimeMillis() - 7200000, 1500000, 18.2, 4, 4, 4, 5, 5);
        DwApp activity = launch(DwApp.class, null);
        settle();
        activity.showFragment("TripListFragment");
        settle();
        ListView list = activity.findViewById(R.id.trip_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // A trip that has not been collected shows the collect label in its point column instead
        // of a number.
        assertEquals(activity.getString(R.string.collect), ((TextView) row.findViewById(R.id.point_value)).getText().toString());

        TripDetailActivity detail = launch(TripDetailActivity.class,
                new Intent(app(), TripDetailActivity.class).putExtra(TripDetailActivity.EXTRA_DRIVE_ID, driveId));
        settle();
        assertTrue(((TextView) detail.findViewById(R.id.trip_title)).getText().toString().startsWith("11.3 mi"));
        assertTrue(detail.findViewById(R.id.collect_button).isEnabled());
        detail.findViewById(R.id.collect_button).performClick();
        settle();
        // 22 base points and 25 minutes on the road.
        assertEquals(147, server.engagementUser(email).get("currentpoints").getAsInt());
        // The app's own trip record is marked collected as well, not only the server balance.
        assertTrue(app().getTripsClient().findTripByDriveId(driveId).get().collected);

        // A second collect must not add points again: the balance stays at 147 and a dialog is
        // shown.
        detail.findViewById(R.id.collect_button).performClick();
        settle();
        assertEquals(147, server.engagementUser(email).get("currentpoints").getAsInt());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The profile card of the trip leads to the profile.
        detail.findViewById(R.id.frame).performClick();
        // getNextStartedActivity yields the intent that the detail screen started. Its
        // fragment_tag extra names the screen to open.
        Intent opened = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals("ProfileFragment", opened.getStringExtra("fragment_tag"));
    }

    @Test
    public void aShortTripOffersContinueAndOfflineCollectIsRefused() {
        String email = unique("short") + "@example.com";
        onboardedUser(email, 100);
        // This drive lasts 60000 ms, one minute, over 0.8. The button is expected to offer to
        // continue rather than to collect.
        String driveId = server.recordDrive(email, System.currentTimeMillis() - 600000, 60000, 0.8, 4, 4, 4, 4, 4);
        launch(DwApp.class, null);
        settle();
        TripDetailActivity detail = launch(TripDetailActivity.class,
                new Intent(app(), TripDetailActivity.class).putExtra(TripDetailActivity.EXTRA_DRIVE_ID, driveId));
        settle();
        assertEquals(detail.getString(R.string.collection_continue), ((TextView) detail.findViewById(R.id.collect_button)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the collect attempt is refused with an error dialog, and the
        // balance stays at the 100 from onboarding.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        detail.findViewById(R.id.collect_button).performClick();
        settle();
        android.app.Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.error_network_collect), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(100, server.engagementUser(email).get("currentpoints").getAsInt());
    }

    @Test
    public void theDashboardShowsTheRewardBalanceAndMileagePlan() {
        String email = unique("plan") + "@example.com";
        onboardedUser(email, 10);
        server.recordDrive(email, System.currentTimeMillis() - 600000, 480000, 5.0, 4, 4, 4, 4, 4);
        // The 12.5 passed here is what the reward balance card is expected to show as 12.50.
        server.addVehicle(email, 7, "Blue hatchback", 1000, 250, "2099-01-01T00:00:00Z", 12.5);
        DwApp activity = launch(DwApp.class, null);
        settle();
        activity.showFragment("DashboardFragment");
        settle();
        HomeDashboardFragment dashboard = (HomeDashboardFragment) ShellTest.top(activity);
        // mDashboardCardMap is keyed by the card-id strings, and getCardView gives the card's root
        // view, which is searched for the text views.
        View balance = dashboard.mDashboardCardMap.get(activity.getString(R.string.card_id_reward_balance)).getCardView();
        assertEquals(View.VISIBLE, balance.getVisibility());
        assertTrue(((TextView) balance.findViewById(R.id.txt_reward_value)).getText().toString().contains("12.50"));
        // A score of 4 has reached the level at 4, and the next level is the one at 5.
        assertTrue(((TextView) balance.findViewById(R.id.text_reward)).getText().toString().contains("above 5 to earn $20.00"));
        View mileage = dashboard.mDashboardCardMap.get(activity.getString(R.string.card_id_mileage_top_up)).getCardView();
        assertEquals(View.VISIBLE, mileage.findViewById(R.id.view_pager_parent).getVisibility());
    }

    @Test
    public void theDashboardCardsShowWhatArrivesAfterThem() throws Exception {
        String email = unique("late") + "@example.com";
        onboardedUser(email, 10);
        server.recordDrive(email, System.currentTimeMillis() - 600000, 480000, 5.0, 4, 4, 4, 4, 4);
        DwApp activity = launch(DwApp.class, null);
        settle();
        // As on a fresh start, the user's summary is not read yet.
        Field summary = AccountManager.class.getDeclaredField("userSummary");
        summary.setAccessible(true);
        summary.set(activity.getModel().getAccountManager(), null);
        activity.showFragment("DashboardFragment");
        settle();
        HomeDashboardFragment dashboard = (HomeDashboardFragment) ShellTest.top(activity);
        View balance = dashboard.mDashboardCardMap.get(activity.getString(R.string.card_id_reward_balance)).getCardView();
        View mileage = dashboard.mDashboardCardMap.get(activity.getString(R.string.card_id_mileage_top_up)).getCardView();
        assertEquals(View.GONE, balance.getVisibility());
        assertEquals(View.GONE, mileage.findViewById(R.id.view_pager_parent).getVisibility());

        // The vehicle is added only after the dashboard was built, so the cards can show it only
        // if they react to data that arrives later.
        server.addVehicle(email, 7, "Blue hatchback", 1000, 250, "2099-01-01T00:00:00Z", 12.5);
        activity.getModel().getAccountManager().loadProfile();
        activity.handleSuccessAuthentication();
        settle();
        // These views were captured before the refresh, so the checks prove that the existing
        // cards were updated in place.
        assertEquals(View.VISIBLE, balance.getVisibility());
        assertEquals(View.VISIBLE, mileage.findViewById(R.id.view_pager_parent).getVisibility());
    }

    @Test
    public void aPushedDashboardNoteRefreshesThePoints() {
        String email = unique("note") + "@example.com";
        onboardedUser(email, 10);
        DwApp activity = launch(DwApp.class, null);
        settle();
        // The points are changed on the server through the app's own points client, and
        // blockingFirst waits for the call to finish. The 90 can therefore reach the screen only
        // through the refresh that the push triggers.
        ConsumerUser elsewhere = app().getPointsClient().consumerUser;
        elsewhere.setCurrentPoints(90);
        app().getPointsClient().api.updateUser(app().getPointsClient().tokenProvider.getToken(), elsewhere.userId(), elsewhere).blockingFirst();
        Robolectric.buildService(PushNotificationService.class,
                new Intent(app(), PushNotificationService.class).putExtra("dashboard_note", "3")).create().startCommand(0, 1);
        settle();
        // The note arrives as the text "3" and must be stored as the int 3. The default of -1
        // makes a missing key fail the check.
        assertEquals(3, com.talvario.drivewell.app.AppPrefs.get().getInt("DASHBOARD_NOTE_KEY", -1));
        assertEquals("90", ((TextView) activity.findViewById(R.id.point_value)).getText().toString());
    }

    @Test
    public void theContestBoardShowsOnlyWhileTheContestRuns() {
        String email = unique("board") + "@example.com";
        onboardedUser(email, 10);
        // Puts the user in a contest group so that the contest's board is expected among the
        // three.
        app().getPointsClient().api.updateExistingUserForContest(app().getPointsClient().tokenProvider.getToken(),
                new com.teltario.drivingapp.engagement.apiModels.ContestRegisterRequest.Builder(email).groupId("ACME-2026").create(),
                app().getPointsClient().consumerUser.userId()).blockingFirst();
        DwApp activity = launch(DwApp.class, null);
        settle();
        activity.showFragment("VariableLeaderboardFragment");
        settle();
        app.leaderboard.TeltaRioLeaderboardFragment boards = (app.leaderboard.TeltaRioLeaderboardFragment) ShellTest.top(activity);
        assertEquals(3, boards.mLeaderboards.size());

        for (com.teltario.drivingapp.engagement.apiModels.contest.ConsumerContest c : activity.consumerContestManager.contests) {
            // Moving each contest's visible end to the epoch puts it in the past on the app side
            // only; the server's contests are left alone.
            c.visibleEndDate = new java.util.Date(0);
        }
        activity.showFragment("VariableLeaderboardFragment");
        settle();
        boards = (app.leaderboard.TeltaRioLeaderboardFragment) ShellTest.top(activity);
        // With every contest past its visible end, one board fewer is shown.
        assertEquals(2, boards.mLeaderboards.size());
    }
}
