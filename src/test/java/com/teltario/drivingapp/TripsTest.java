package com.teltario.drivingapp;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.talvario.drivewell.app.TabFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.contest.HomeDashboardFragment;

import static com.teltario.drivingapp.OnboardingTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TripsTest extends AppTestBase {

    @Test
    public void signedInUserSeesTheTabsAndTheDashboard() {
        onboardedUser(unique("tabs") + "@example.com", 240);
        DwApp activity = launch(DwApp.class, null);
        settle();
        assertTrue(ShellTest.top(activity) instanceof TabFragment);
        TabFragment tab = (TabFragment) ShellTest.top(activity);
        TabLayout tabs = tab.mFragmentView.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertTrue(tabs.getTabAt(1).getText().toString().endsWith("Trips"));
        assertTrue(tab.getCurrentFragment() instanceof HomeDashboardFragment);
        assertEquals("240", ((TextView) activity.findViewById(R.id.txt_reward_value)).getText().toString());
        assertEquals("240", ((TextView) activity.findViewById(R.id.point_value)).getText().toString());
    }

    @Test
    public void aRecordedDriveIsListedAndItsPointsAreCollectedOnce() {
        String email = unique("collect") + "@example.com";
        onboardedUser(email, 100);
        String driveId = server.recordDrive(email, System.currentTimeMillis() - 7200000, 1500000, 18.2, 4, 4, 4, 5, 5);
        DwApp activity = launch(DwApp.class, null);
        settle();
        activity.showFragment("TripListFragment");
        settle();
        ListView list = activity.findViewById(R.id.trip_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.collect), ((TextView) row.findViewById(R.id.point_value)).getText().toString());

        TripDetailActivity detail = launch(TripDetailActivity.class,
                new Intent(app(), TripDetailActivity.class).putExtra(TripDetailActivity.EXTRA_DRIVE_ID, driveId));
        settle();
        assertTrue(detail.findViewById(R.id.collect_button).isEnabled());
        detail.findViewById(R.id.collect_button).performClick();
        settle();
        // 22 base points and 25 minutes on the road.
        assertEquals(147, server.engagementUser(email).get("currentpoints").getAsInt());
        assertTrue(app().getRewardsClient().findTripByDriveId(driveId).get().collected);

        detail.findViewById(R.id.collect_button).performClick();
        settle();
        assertEquals(147, server.engagementUser(email).get("currentpoints").getAsInt());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
