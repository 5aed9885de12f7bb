/*
 * Covers flows outside the main onboarding path: accepting the terms for a profile handed in as a
 * fragment argument, opening a friend invitation link, buying the first frame from the rewards
 * intro, and the points intro's default when no remote config is loaded. Each test prepares server
 * or client state first, then launches DwApp. It uses settle from OnboardingTest to let delayed UI
 * work finish before reading screens or the server's record.
 */
package com.teltario.drivingapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvario.drivewell.app.TabFragment;
import com.talvario.sdk.types.Profile;

import org.junit.Test;

import app.contest.PopupDialogFragment;
import app.onboarding.RewardsIntroductionFragment;

import static com.teltario.drivingapp.OnboardingTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MoreFlowsTest extends AppTestBase {

    @Test
    public void acceptingTheTermsRegistersTheProfile() {
        DwApp activity = launch(DwApp.class, null);
        Profile profile = new Profile();
        profile.email = unique("terms") + "@example.com";
        profile.username = unique("terms");
        Bundle args = new Bundle();
        // The profile to register is handed over under the "profile" key; its unique email and
        // username keep the later server lookup unambiguous.
        args.putParcelable("profile", profile);
        activity.showFragment("TermsAndConditionsFragment", args);
        settle();
        assertTrue(!activity.findViewById(R.id.termsContinueButton).isEnabled());
        activity.findViewById(R.id.agreeOnTermsCheckBox).performClick();
        assertTrue(activity.findViewById(R.id.termsContinueButton).isEnabled());
        activity.findViewById(R.id.termsContinueButton).performClick();
        settle();
        assertEquals(profile.username, server.profile(profile.email).get("username").getAsString());
        assertTrue(activity.mIsAuthenticated);
    }

    @Test
    public void aFriendInvitationLinkIsAccepted() {
        String inviter = unique("host") + "@example.com";
        // The inviter signs in first so the server can issue an invitation link for that account;
        // the guest who signs in second is the one who then opens it.
        signIn(inviter, unique("host"));
        String invitation = server.invitationOf(inviter);
        signIn(unique("guest") + "@example.com", unique("guest"));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(invitation)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest routes a browsable view intent for this link to DwApp, so the
        // launch below matches what a browser tap would reach.
        assertEquals(DwApp.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        launch(DwApp.class, link);
        settle();
        // Exactly one friend on the inviter's side shows the link was accepted once for the guest.
        assertEquals(1, server.friendsOf(inviter));
    }

    @Test
    public void theFirstRewardIsAFrameBoughtWithTheIntroPoints() {
        String email = unique("first") + "@example.com";
        signIn(email, unique("first"));
        com.teltario.drivingapp.engagement.apiModels.ConsumerUser user = app().getPointsClient().consumerUser;
        // Gives the user an avatar and 150 points and pushes them with a blocking update, so the
        // server already holds them when the app launches, and the app then opens on the rewards
        // intro instead of the earlier onboarding screens.
        user.setAvatarId(101);
        user.setCurrentPoints(150);
        user.setTotalEarnedPoints(150);
        app().getPointsClient().updateUser(user.userId(), user).blockingFirst();
        DwApp activity = launch(DwApp.class, null);
        settle();
        assertTrue(ShellTest.top(activity) instanceof RewardsIntroductionFragment);
        // Any popups over the rewards intro are dismissed so that the shop's recyclers underneath
        // can be reached and tapped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopupDialogFragment) {
                ((PopupDialogFragment) f).dismiss();
            }
        }
        settle();
        RecyclerView sections = activity.findViewById(R.id.reward_section_recycler);
        // The first section's nested recycler holds the frames; both view holders exist only
        // because settle let layout run first.
        RecyclerView frames = sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rewards_recycler);
        frames.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        // Confirms the purchase in the popup that the frame tap opened.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopupDialogFragment) {
                ((PopupDialogFragment) f).getDialog().findViewById(R.id.accept_button).performClick();
            }
        }
        settle();
        // 150 points before and 100 after means the first frame cost 50 and was equipped as border
        // 201.
        assertEquals(100, server.engagementUser(email).get("currentpoints").getAsInt());
        assertEquals(201, server.engagementUser(email).get("borderid").getAsInt());
        assertTrue(server.engagementUser(email).get("completedrewardsintro").getAsBoolean());
        assertTrue(ShellTest.top(activity) instanceof TabFragment);
    }

    @Test
    public void withoutAConfigTheIntroOffersAHundredPoints() {
        String email = unique("cfg") + "@example.com";
        signIn(email, unique("cfg"));
        DwApp activity = launch(DwApp.class, null);
        settle();
        // The config map is cleared only after the launch has settled, so the points intro opened
        // next finds no config and is expected to offer 100.
        app().getConfigClient().configs.clear();
        activity.showFragment("PointsIntroductionFragment");
        settle();
        assertEquals(activity.getString(R.string.intro_button_format, "100"),
                ((TextView) activity.findViewById(R.id.standardButtonText)).getText().toString());
    }
}
