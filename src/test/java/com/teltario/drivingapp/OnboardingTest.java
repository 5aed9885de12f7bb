/*
 * Walks a newly registered user through every onboarding screen in order until the tab screen
 * shows: username affirmation, avatar choice and its confirmation, the permissions intro, the
 * points intro and the rewards intro. After each step that saves something, the test checks the
 * server's engagement record. The static helpers are also used by the other test classes. settle
 * advances simulated time for delayed work, registerOnScreen fills the real form, and popupView
 * finds views inside dialogs, which are outside the activity's own view tree.
 */
package com.teltario.drivingapp;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;

import com.talvario.drivewell.app.TabFragment;

import app.contest.PopupDialogFragment;
import app.onboarding.AvatarAffirmationFragment;
import app.onboarding.AvatarSelectionFragment;
import app.onboarding.PermissionsIntroductionFragment;
import app.onboarding.PointsIntroductionFragment;
import app.onboarding.RewardsIntroductionFragment;
import app.onboarding.UsernameAffirmationFragment;

import static com.teltario.drivingapp.LoginTest.click;
import static com.teltario.drivingapp.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class OnboardingTest extends AppTestBase {

    /**
     * Idles the main looper 30 times for 200 ms each, 6 seconds of simulated time in all, so
     * delayed posts such as timed popups get to run; a single idle runs only what is already due.
     */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** Registers a new user through the form, as a person would. */
    static DwApp registerOnScreen(AppTestBase test, String email, String username) {
        DwApp activity = test.launch(DwApp.class, null);
        click(activity, R.id.welcome_register_button);
        type(activity, R.id.registerEmailEditText, email);
        type(activity, R.id.registerUsernameEditText, username);
        ((CheckBox) activity.findViewById(R.id.chk_tos_accept)).setChecked(true);
        // Idling after ticking the box lets the form re-validate, so the register button is
        // enabled before it is clicked.
        idle();
        click(activity, R.id.register_button);
        idle();
        return activity;
    }

    /** The view with this id in a popup that is showing. */
    static View popupView(DwApp activity, int id) {
        // Dialog fragments draw in their own window, so activity.findViewById cannot reach them;
        // each popup's dialog is searched instead, the first match wins, and null is returned when
        // none holds the id.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopupDialogFragment && ((PopupDialogFragment) f).getDialog().findViewById(id) != null) {
                return ((PopupDialogFragment) f).getDialog().findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void newUserGoesThroughOnboardingToTheTabs() throws Exception {
        // With all four location and motion permissions granted up front, the permissions intro's
        // continue goes straight to the points intro rather than to the request screens that
        // PermissionsTest covers.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION);
        String email = unique("onb") + "@example.com";
        String username = unique("onb");
        DwApp activity = registerOnScreen(this, email, username);

        assertTrue(ShellTest.top(activity) instanceof UsernameAffirmationFragment);
        assertTrue(((TextView) activity.findViewById(R.id.affirmation_tv)).getText().toString().endsWith(username + "!"));
        click(activity, R.id.affirmation_button);

        assertTrue(ShellTest.top(activity) instanceof AvatarSelectionFragment);
        settle();
        RecyclerView avatars = activity.findViewById(R.id.avatar_recycler);
        assertEquals(4, avatars.getAdapter().getItemCount());
        // The first two cells must differ by pictureColour, showing they do not display one
        // repeated picture.
        assertNotEquals(pictureColour(avatars.getChildAt(0).findViewById(R.id.avatar)),
                pictureColour(avatars.getChildAt(1).findViewById(R.id.avatar)));
        // Choosing the second cell is expected to save avatar 102 on the server.
        avatars.getChildAt(1).performClick();
        click(activity, R.id.choose_button);
        assertEquals(102, server.engagementUser(email).get("avatarid").getAsInt());

        assertTrue(ShellTest.top(activity) instanceof AvatarAffirmationFragment);
        // Back to the choice, whose view is made again: each avatar once, and choosing still works.
        activity.popBackStack(true);
        settle();
        // The recycler is looked up again because popping the back stack rebuilt the view; the
        // count of 4 checks the list was not filled a second time.
        avatars = activity.findViewById(R.id.avatar_recycler);
        assertEquals(4, avatars.getAdapter().getItemCount());
        avatars.getChildAt(1).performClick();
        click(activity, R.id.choose_button);
        assertTrue(ShellTest.top(activity) instanceof AvatarAffirmationFragment);
        click(activity, R.id.affirmation_button);
        assertTrue(ShellTest.top(activity) instanceof PermissionsIntroductionFragment);
        click(activity, R.id.reward_permission_continue);

        assertTrue(ShellTest.top(activity) instanceof PointsIntroductionFragment);
        settle();
        assertTrue(popupView(activity, R.id.popup_top_message).isShown());
        // Collecting the intro points is expected to set both current and total earned points to
        // 150.
        click(activity, R.id.initial_collect_button);
        settle();
        JsonObject user = server.engagementUser(email);
        assertEquals(150, user.get("currentpoints").getAsInt());
        assertEquals(150, user.get("totalearned").getAsInt());

        assertTrue(ShellTest.top(activity) instanceof RewardsIntroductionFragment);
        settle();
        // The rewards intro's popup is found through a view id from a library's resources rather
        // than the app's own.
        assertTrue(popupView(activity, com.facebook.R.id.text).isShown());
        click(activity, R.id.continue_button);
        settle();
        assertTrue(server.engagementUser(email).get("completedrewardsintro").getAsBoolean());
        assertTrue(ShellTest.top(activity) instanceof TabFragment);
    }
}
