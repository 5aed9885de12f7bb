/*
 * Drives the contest screens end to end: choosing a sponsor, the confirmation dialog, filling the
 * registration form, and what the app shows once a user belongs to a contest group. Registration
 * is checked in two places: the group id stored in the server's profile and the activity's own
 * profile. Form fields are reached by their child position in registerLayout, so these tests break
 * if the form's rows are reordered. The acmeUser helper builds a signed-in user already in a
 * contest group, for the microsite and contest-end tests.
 */
package com.teltario.drivingapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.teltario.drivingapp.engagement.apiModels.ContestRegisterRequest;
import com.teltario.drivingapp.engagement.apiModels.contest.ConsumerContest;

import org.junit.Test;

import java.util.Date;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

import app.contest.registration.ConfirmationDialogFragment;

import static com.teltario.drivingapp.LoginTest.click;
import static com.teltario.drivingapp.OnboardingTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ContestTest extends AppTestBase {

    static RecyclerView.ViewHolder sponsor(DwApp activity, int position) {
        // The sponsor cards belong to the fragment on top. The view holder exists only for cards
        // that have been laid out.
        RecyclerView cards = ShellTest.top(activity).getView().findViewById(R.id.sponsor_card);
        return cards.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aNewUserPicksASponsorsContestAndRegistersForIt() {
        DwApp activity = launch(DwApp.class, null);
        click(activity, R.id.welcome_contest_button);
        settle();
        assertEquals("app.onboarding.ContestSelectionFragment", ShellTest.top(activity).getClass().getName());
        RecyclerView cards = ShellTest.top(activity).getView().findViewById(R.id.sponsor_card);
        // The server offers two sponsors. Position 1 opens this sponsor's registration flow.
        assertEquals(2, cards.getAdapter().getItemCount());
        sponsor(activity, 1).itemView.performClick();
        settle();
        assertEquals("app.contest.registration.ContestRegistrationFragment", ShellTest.top(activity).getClass().getName());
        // The screen turns while the confirmation is open: the restored dialog still answers.
        activity = turn(activity);
        settle();
        // After the turn, the restored dialog is a different fragment instance, so it is found by
        // type in the fragment manager, not kept from before the turn.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmationDialogFragment) {
                ((ConfirmationDialogFragment) f).getDialog().findViewById(android.R.id.button1).performClick();
            }
        }
        settle();
        // The acceptance is kept: the screen coming back does not ask again.
        coverAndUncover(activity);
        // After the screen is covered and shown again, no confirmation fragment is found under its
        // tag, so the acceptance survived the recreate.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(ConfirmationDialogFragment.CONFIRMATION_DIALOG_TAG));
        String email = unique("acme") + "@example.com";
        LinearLayout fields = activity.findViewById(R.id.registerLayout);
        ((EditText) fields.findViewById(R.id.registerEmailEditText)).setText(email);
        ((EditText) fields.findViewById(R.id.registerUsernameEditText)).setText(unique("acme"));
        ((EditText) fields.getChildAt(3).findViewById(R.id.field)).setText("94105");
        // This row opens a list dialog, not a text field. The latest dialog shown is the one it
        // opened, and item 1 is picked in it.
        fields.getChildAt(4).performClick();
        settle();
        AlertDialog ages = (AlertDialog) ShadowDialog.getLatestDialog();
        Shadows.shadowOf(ages.getListView()).performItemClick(1);
        settle();
        ((EditText) fields.getChildAt(5).findViewById(R.id.field)).setText("P-123");
        ((CheckBox) fields.findViewById(R.id.chk_tos_accept)).setChecked(true);
        EditText mobile = fields.getChildAt(6).findViewById(R.id.field);
        // With every other field filled, a mobile number this short keeps the register button
        // disabled. The full ten-digit number enables it.
        mobile.setText("555-12");
        settle();
        assertFalse(activity.findViewById(R.id.register_button).isEnabled());
        mobile.setText("4155550123");
        settle();
        assertTrue(activity.findViewById(R.id.register_button).isEnabled());
        click(activity, R.id.register_button);
        settle();

        assertEquals("ACME-2026", server.profile(email).get("group_id").getAsString());
        assertEquals("ACME-2026", activity.mProfile.groupId);
        // After registration the top fragment comes from the app.contest package, not from
        // app.contest.registration, which hosted the form.
        assertEquals("app.contest.ContestRegistrationFragment", ShellTest.top(activity).getClass().getName());
    }

    /** The titles of the More tab's items. */
    static String moreItems(DwApp activity) {
        activity.showFragment("MoreFragment");
        settle();
        LinearLayout items = activity.findViewById(R.id.more_items);
        StringBuilder titles = new StringBuilder();
        // Each title is followed by ';', for example "Home;Contests;", so the callers can use
        // contains on a single string.
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.append(((TextView) items.getChildAt(i).findViewById(R.id.more_item_title)).getText()).append(';');
        }
        return titles.toString();
    }

    @Test
    public void aSignedInUserSignsUpForTheBuiltInContestFromMore() {
        String email = unique("more") + "@example.com";
        onboardedUser(email, 50);
        DwApp activity = launch(DwApp.class, null);
        settle();
        String contests = activity.getString(R.string.contests_more_item_title);
        // The contests entry is listed in More while the user has no contest group. The test later
        // checks that it is gone.
        assertTrue(moreItems(activity).contains(contests));

        activity.showFragment("CurrentContestsFragment");
        settle();
        RecyclerView cards = ShellTest.top(activity).getView().findViewById(R.id.sponsor_card);
        assertEquals(2, cards.getAdapter().getItemCount());
        sponsor(activity, 0).itemView.performClick();
        settle();
        assertEquals("app.contest.registration.ExistingUserContestFragment", ShellTest.top(activity).getClass().getName());

        LinearLayout fields = activity.findViewById(R.id.registerLayout);
        ((View) fields.findViewById(R.id.registerDialogSelectionTv).getParent()).performClick();
        settle();
        android.app.AlertDialog cities = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("San Francisco, CA", cities.getListView().getAdapter().getItem(0));
        Shadows.shadowOf(cities.getListView()).performItemClick(0);
        // Picking the item alone does not confirm the choice. The positive button must also be
        // pressed.
        cities.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ((EditText) fields.findViewById(R.id.registerPhoneEditText)).setText("4155550123");
        ((CheckBox) fields.findViewById(R.id.chk_tos_accept)).setChecked(true);
        settle();
        click(activity, R.id.register_button);
        settle();
        assertEquals("UBER-2026", server.profile(email).get("group_id").getAsString());
        assertEquals("UBER-2026", activity.mProfile.groupId);
        // Joining the contest moves the user to the dashboard, makes the profile card visible,
        // sets the title to Home and removes the contests entry from More.
        assertEquals("app.contest.HomeDashboardFragment", ShellTest.top(activity).getClass().getName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_card_container).getVisibility());
        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
        assertTrue(!moreItems(activity).contains(contests));
    }

    /** A signed-in user in the Acme contest, on the main screen. */
    private DwApp acmeUser(String email) {
        // This follows onboardedUser's steps, then adds the user to the contest group directly
        // through the API with the stored token, so no registration screen is needed.
        signIn(email, unique("grp"));
        ConsumerUser user = app().getPointsClient().consumerUser;
        user.setAvatarId(101);
        user.setCurrentPoints(10);
        user.setTotalEarnedPoints(10);
        user.setCompletedRewardsIntro(true);
        app().getPointsClient().updateUser(user.userId(), user).blockingFirst();
        app().getPointsClient().api.updateExistingUserForContest(app().getPointsClient().tokenProvider.getToken(),
                new ContestRegisterRequest.Builder(email).groupId("ACME-2026").create(), user.userId()).blockingFirst();
        DwApp activity = launch(DwApp.class, null);
        settle();
        return activity;
    }

    @Test
    public void theContestPageLoadsOnlineAndSaysSoOffline() {
        DwApp activity = acmeUser(unique("site") + "@example.com");
        activity.showFragment("ContestMicrositeFragment");
        settle();
        WebView page = activity.findViewById(R.id.contest_microsite);
        // With a network present, the microsite loads the address the sponsor's contest gives.
        assertEquals("about:blank#acme", Shadows.shadowOf(page).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network and showing the fragment again makes it check the connection
        // anew and show the network error text.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        activity.showFragment("ContestMicrositeFragment");
        settle();
        TextView error = ShellTest.top(activity).getView().findViewById(R.id.microsite_error);
        assertEquals(activity.getString(R.string.error_check_network), error.getText().toString());
    }

    @Test
    public void theContestEndPopupShowsOncePerUserAndGroup() {
        DwApp activity = acmeUser(unique("end") + "@example.com");
        for (ConsumerContest contest : activity.consumerContestManager.contests) {
            // Every contest's visible end is moved 1 s into the past, so each one counts as ended
            // for the check below.
            contest.visibleEndDate = new Date(System.currentTimeMillis() - 1000);
        }
        activity.showContestEndIfNeeded(activity.mProfile);
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.dismiss();
        activity.showContestEndIfNeeded(activity.mProfile);
        // After the first popup is dismissed, the second call shows no new dialog, so the latest
        // one is still the dismissed popup.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // The once-only flag is stored under the user id followed by the group id, so another user
        // or another group would see the popup again.
        assertTrue(app().getSharedPreferences().getBoolean(app().getPointsClient().consumerUser.userId() + "ACME-2026", false));
    }

    @Test
    public void helpHidesTheContestButton() {
        DwApp activity = launch(DwApp.class, null);
        activity.showFragment("HelpFragment");
        settle();
        // This test launches without signing anyone in, and Help still hides the contest info
        // button.
        assertEquals(View.GONE, activity.findViewById(R.id.contestInfoButton).getVisibility());
    }

    @Test
    public void aSignedInUserSignsUpForASponsorsContestWithItsOwnFields() {
        String email = unique("custom") + "@example.com";
        onboardedUser(email, 50);
        DwApp activity = launch(DwApp.class, null);
        settle();
        activity.showFragment("CurrentContestsFragment");
        settle();
        sponsor(activity, 1).itemView.performClick();
        settle();
        // Position 1 is the sponsor with its own field set, which opens the custom form instead of
        // the existing-user form.
        assertEquals("app.contest.registration.CustomContestFragment", ShellTest.top(activity).getClass().getName());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmationDialogFragment) {
                ((ConfirmationDialogFragment) f).getDialog().findViewById(android.R.id.button1).performClick();
            }
        }
        settle();
        LinearLayout fields = activity.findViewById(R.id.registerLayout);
        // The email field is already filled from the signed-in user's account. The custom fields
        // start at child 1.
        assertEquals(email, ((EditText) fields.findViewById(R.id.registerEmailEditText)).getText().toString());
        ((EditText) fields.getChildAt(1).findViewById(R.id.field)).setText("94105");
        fields.getChildAt(2).performClick();
        settle();
        Shadows.shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        ((EditText) fields.getChildAt(3).findViewById(R.id.field)).setText("P-9");
        ((EditText) fields.getChildAt(4).findViewById(R.id.field)).setText("4155550123");
        ((CheckBox) fields.findViewById(R.id.chk_tos_accept)).setChecked(true);
        settle();
        click(activity, R.id.register_button);
        settle();
        assertEquals("ACME-2026", server.profile(email).get("group_id").getAsString());
        assertEquals("app.contest.HomeDashboardFragment", ShellTest.top(activity).getClass().getName());
    }
}
