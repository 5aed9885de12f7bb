/*
 * Tests the reward shop, the profile screen, profile editing, invitations and the profile card.
 * Most tests host one fragment in FragmentHostActivity, chosen by its "fragment_tag" extra. Users
 * come from onboardedUser with a given point balance. The tests tap cells in the shop's two-level
 * recycler, confirm the purchase popup with accept, and compare the server's engagement record
 * with the client's cached user. settle runs before every read because purchases and popups
 * complete through delayed main-looper work.
 */
package com.teltario.drivingapp;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teltario.drivingapp.ui.FragmentHostActivity;

import org.junit.Test;

import java.util.Arrays;

import app.contest.PopupDialogFragment;
import app.engagement.state.BadgeAdapter;
import app.engagement.state.ProfileFragment;
import app.engagement.state.ProfileSectionAdapter;

import static com.teltario.drivingapp.OnboardingTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RewardsProfileTest extends AppTestBase {

    /**
     * Launches the host with the tag and settles, so the fragment, its data and its recyclers are
     * ready before the test touches them.
     */
    private FragmentHostActivity host(String tag) {
        FragmentHostActivity activity = launch(FragmentHostActivity.class,
                new Intent(app(), FragmentHostActivity.class).putExtra("fragment_tag", tag));
        settle();
        return activity;
    }

    /**
     * The first popup dialog fragment attached to the host, or null when there is none; a null
     * result shows that a tap opened no purchase dialog.
     */
    private static PopupDialogFragment popup(FragmentHostActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopupDialogFragment) {
                return (PopupDialogFragment) f;
            }
        }
        return null;
    }

    private static void accept(FragmentHostActivity activity) {
        popup(activity).getDialog().findViewById(R.id.accept_button).performClick();
        settle();
    }

    /** The reward cell of the shop's section and position. */
    private static RecyclerView.ViewHolder cell(FragmentHostActivity activity, int section, int position) {
        RecyclerView sections = activity.findViewById(R.id.reward_section_recycler);
        // The outer recycler lists sections and each section's holder contains its own rewards
        // recycler; holders exist only once layout has run, so callers settle first.
        RecyclerView items = sections.findViewHolderForAdapterPosition(section).itemView.findViewById(R.id.rewards_recycler);
        return items.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void anAffordableFrameIsBoughtWithPoints() {
        String email = unique("shop") + "@example.com";
        onboardedUser(email, 200);
        FragmentHostActivity activity = host("RewardsFragment");
        // For a 200-point user the third frame is expected to open no popup, while the second one
        // does and is bought.
        cell(activity, 0, 2).itemView.performClick();
        settle();
        assertNull(popup(activity));
        cell(activity, 0, 1).itemView.performClick();
        settle();
        accept(activity);
        // 200 points before and 80 after means the second frame cost 120; the client's cached user
        // shows the same balance and one owned reward.
        assertEquals(80, server.engagementUser(email).get("currentpoints").getAsInt());
        assertEquals(Integer.valueOf(80), app().getPointsClient().consumerUser.currentPoints());
        assertEquals(1, app().getRewardsClient().userRewards.size());
    }

    @Test
    public void theProfileShowsTheAccountAndEquipsAnOwnedFrame() {
        String email = unique("prof") + "@example.com";
        onboardedUser(email, 200);
        FragmentHostActivity shop = host("RewardsFragment");
        // The first frame is bought in the shop so the profile later has an owned frame to equip.
        cell(shop, 0, 0).itemView.performClick();
        settle();
        accept(shop);

        FragmentHostActivity activity = turn(host("ProfileFragment"));
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfileFragment);
        // The profile fragment sits in the host's container with a single back stack entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(email, ((TextView) activity.findViewById(R.id.email_text_profile)).getText().toString());
        RecyclerView badges = activity.findViewById(R.id.achievements_recycler_view);
        assertEquals(3, badges.getAdapter().getItemCount());
        // A first drive, then the screen comes back: the badges show the new progress.
        server.recordDrive(email, System.currentTimeMillis() - 3600000, 1800000, 21.5, 4, 4.5f, 3.5f, 5, 4);
        coverAndUncover(activity);
        settle();
        assertEquals(100, ((BadgeAdapter) badges.getAdapter()).badges.get(0).progress);

        RecyclerView items = activity.findViewById(R.id.profile_recycler_view);
        int bronze = 0;
        // Scans the profile items for reward id 201, the frame bought above; equipping it sets
        // borderid 201 on the server.
        while (!Integer.valueOf(201).equals(((ProfileSectionAdapter) items.getAdapter()).items.get(bronze).getRewardId())) {
            bronze++;
        }
        items.findViewHolderForAdapterPosition(bronze).itemView.performClick();
        settle();
        accept(activity);
        assertEquals(201, server.engagementUser(email).get("borderid").getAsInt());

        int gray = 0;
        // The unequip entry is the BORDER item with reward id -1; choosing it removes borderid
        // from the server record altogether.
        while (!"BORDER".equals(((ProfileSectionAdapter) items.getAdapter()).items.get(gray).getRewardType())
                || !Integer.valueOf(-1).equals(((ProfileSectionAdapter) items.getAdapter()).items.get(gray).getRewardId())) {
            gray++;
        }
        items.findViewHolderForAdapterPosition(gray).itemView.performClick();
        settle();
        accept(activity);
        assertFalse(server.engagementUser(email).has("borderid"));

        activity.onBackPressed();
        // Back from the profile is expected to finish the host activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editingTheProfileSavesItAtBothServers() {
        String email = unique("edit") + "@example.com";
        onboardedUser(email, 10);
        FragmentHostActivity activity = host("EditProfileFragment");
        String username = unique("renamed");
        ((EditText) activity.findViewById(R.id.edit_username)).setText(username);
        // Only the username is changed; saving must write it to both the profile server and the
        // engagement server.
        activity.findViewById(R.id.standardButtonLayout).performClick();
        settle();
        assertEquals(username, server.profile(email).get("username").getAsString());
        assertEquals(username, server.engagementUser(email).get("username").getAsString());
    }

    @Test
    public void invitesGoToTheValidDistinctAddresses() {
        String email = unique("inv") + "@example.com";
        onboardedUser(email, 10);
        DwApp activity = launch(DwApp.class, null);
        settle();
        activity.showFragment("InviteFriendsFragment");
        settle();
        ((EditText) activity.findViewById(R.id.email_input)).setText("ann@example.com, not-an-email, ann@example.com,bob@example.com");
        // The input mixes comma-space and bare comma separators, an invalid address and a
        // duplicate; only the two distinct valid addresses are expected, in order of first
        // appearance.
        activity.findViewById(R.id.send_invites_button).performClick();
        settle();
        assertEquals(Arrays.asList("ann@example.com", "bob@example.com"), server.invited(email));
    }

    @Test
    public void anUnknownTagClosesTheHost() {
        // An unknown tag makes the host finish instead of showing a fragment.
        FragmentHostActivity activity = host("NoSuchFragment");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPurchaseTheServerRefusesShowsWhy() {
        String email = unique("poor") + "@example.com";
        onboardedUser(email, 100);
        // The phone believes in more points than the server holds.
        app().getPointsClient().consumerUser.setCurrentPoints(1000);
        FragmentHostActivity activity = host("RewardsFragment");
        // With 1000 cached points the client offers the third frame, which the 100-point server
        // balance cannot cover, so only the server can refuse it.
        cell(activity, 0, 2).itemView.performClick();
        settle();
        accept(activity);
        // The refusal appears in a plain dialog whose message view uses the platform's message id,
        // and the server balance stays at 100.
        android.app.Dialog error = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(activity.getString(R.string.error_insufficient_points),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(100, server.engagementUser(email).get("currentpoints").getAsInt());
    }

    @Test
    public void theProfileCardShowsTheUserAndLeadsToProfileAndShop() {
        String email = unique("card") + "@example.com";
        onboardedUser(email, 321);
        DwApp activity = launch(DwApp.class, null);
        settle();
        // The card on the main screen shows the 321-point balance and the cached username; its
        // frame opens the profile and its points area opens the shop.
        assertEquals("321", ((TextView) activity.findViewById(R.id.point_value)).getText().toString());
        assertEquals(app().getPointsClient().consumerUser.username(), ((TextView) activity.findViewById(R.id.username)).getText().toString());
        activity.findViewById(R.id.frame).performClick();
        settle();
        assertTrue(ShellTest.top(activity) instanceof ProfileFragment);
        activity.findViewById(R.id.point_container).performClick();
        settle();
        assertTrue(ShellTest.top(activity) instanceof app.rewards.RewardShopFragment);
    }
}
