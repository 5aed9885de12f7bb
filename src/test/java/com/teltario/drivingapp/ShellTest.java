/*
 * Checks how DwApp shows screens in its container: which fragment is on top, which name the newest
 * back-stack entry carries, and whether the profile card is shown. TripsTest reuses the static
 * helpers. top idles before it reads, but topTag and cardVisibility read at once, so tests idle
 * after showFragment or onBackPressed before calling them.
 */
package com.teltario.drivingapp;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;

import app.contest.ContestHelpFragment;
import app.contest.LoginPinFragment;
import app.driving.ui.SettingsFragment;
import app.driving.ui.WelcomeFragment;
import app.points.invite.InviteFriendsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShellTest extends AppTestBase {

    DwApp launch() {
        return launch(DwApp.class, null);
    }

    static Fragment top(DwApp activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Returns the name that showFragment gave the newest back-stack entry. With an empty back
     * stack the index is -1 and the lookup throws.
     */
    static String topTag(DwApp activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
    }

    static int cardVisibility(DwApp activity) {
        return activity.findViewById(R.id.profile_card_view).getVisibility();
    }

    @Test
    public void nobodySignedInSeesTheWelcomeScreenWithoutProfileCard() {
        DwApp activity = launch();
        assertTrue(top(activity) instanceof WelcomeFragment);
        assertEquals("WelcomeFragment", topTag(activity));
        assertEquals(View.GONE, cardVisibility(activity));
    }

    @Test
    public void showFragmentResolvesTagsOfEveryTableAndKeepsTheTag() {
        DwApp activity = launch();
        // Tags and classes are paired by index. Two of the tags differ from their fragment's class
        // name, so the test shows that the given tag, not the class name, lands on the back stack.
        String[] tags = {"InviteFriendsFragment", "HelpFragment", "SettingsFragment", "LoginAuthPinFragment"};
        Class<?>[] classes = {InviteFriendsFragment.class, ContestHelpFragment.class, SettingsFragment.class, LoginPinFragment.class};
        for (int i = 0; i < tags.length; i++) {
            activity.showFragment(tags[i]);
            assertEquals(classes[i], top(activity).getClass());
            assertEquals(tags[i], topTag(activity));
        }
    }

    @Test
    public void backIsSwallowedOnOnboardingScreensAndWorksElsewhere() {
        DwApp activity = launch();
        // The tag names an onboarding screen but the fragment is a SettingsFragment. So whether
        // back is swallowed follows the tag, not the fragment's class.
        activity.showFragment("AvatarSelectionFragment", new SettingsFragment());
        idle();
        activity.onBackPressed();
        assertEquals("AvatarSelectionFragment", topTag(activity));

        activity.showFragment("HelpFragment");
        idle();
        assertEquals(View.VISIBLE, cardVisibility(activity));
        activity.onBackPressed();
        idle();
        // Back leaves HelpFragment for the onboarding entry, which hides the profile card again.
        assertEquals("AvatarSelectionFragment", topTag(activity));
        assertEquals(View.GONE, cardVisibility(activity));
    }
}
