/*
 * Exercises the registration form. A valid entry creates the account at both the profile server
 * and the engagement server and authenticates the user. Each invalid field keeps the register
 * button disabled, and a username that is already taken shows the mapped error message. openForm
 * reaches the form from the welcome screen and fill sets all three inputs, so each case starts
 * from a fully valid form except for what it changes.
 */
package com.teltario.drivingapp;

import android.widget.CheckBox;

import org.junit.Test;

import app.onboarding.EngagementRegistrationFragment;
import app.onboarding.UsernameAffirmationFragment;

import static com.teltario.drivingapp.LoginTest.click;
import static com.teltario.drivingapp.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class RegistrationTest extends AppTestBase {

    private DwApp openForm() {
        DwApp activity = launch(DwApp.class, null);
        click(activity, R.id.welcome_register_button);
        assertTrue(ShellTest.top(activity) instanceof EngagementRegistrationFragment);
        return activity;
    }

    private void fill(DwApp activity, String email, String username) {
        type(activity, R.id.registerEmailEditText, email);
        type(activity, R.id.registerUsernameEditText, username);
        ((CheckBox) activity.findViewById(R.id.chk_tos_accept)).setChecked(true);
        // Idling lets validation triggered by the text and checkbox changes update the register
        // button before the caller reads its state.
        idle();
    }

    @Test
    public void newUserRegistersAtBothServersAndGoesOn() {
        DwApp activity = openForm();
        assertTrue(activity.findViewById(R.id.registrationToolbar).isShown());
        String email = unique("new") + "@example.com";
        String username = unique("new");
        fill(activity, email, username);
        assertTrue(activity.findViewById(R.id.register_button).isEnabled());
        click(activity, R.id.register_button);
        idle();

        assertTrue(activity.mIsAuthenticated);
        assertEquals(username, server.profile(email).get("username").getAsString());
        // The engagement server must hold a user too, and the points client's consumer user must
        // carry the same email.
        assertNotNull(server.engagementUser(email));
        assertEquals(email, app().getPointsClient().consumerUser.email);
        assertTrue(ShellTest.top(activity) instanceof UsernameAffirmationFragment);
    }

    @Test
    public void invalidFieldsKeepTheButtonDisabled() {
        DwApp activity = openForm();
        // Each fill resets both fields and ticks the box, so only one rule fails per check: first
        // a malformed email, then a two-character username, then the unticked terms box.
        fill(activity, "not-an-email", unique("ok"));
        assertFalse(activity.findViewById(R.id.register_button).isEnabled());
        fill(activity, unique("ok") + "@example.com", "ab");
        assertFalse(activity.findViewById(R.id.register_button).isEnabled());
        fill(activity, unique("ok") + "@example.com", unique("ok"));
        ((CheckBox) activity.findViewById(R.id.chk_tos_accept)).setChecked(false);
        idle();
        assertFalse(activity.findViewById(R.id.register_button).isEnabled());
    }

    @Test
    public void takenUsernameShowsTheMappedMessage() {
        String username = unique("taken");
        // The username is taken by a direct server registration and then entered in the form with
        // a different email.
        registerUser(unique("first") + "@example.com", username);
        DwApp activity = openForm();
        fill(activity, unique("second") + "@example.com", username);
        click(activity, R.id.register_button);
        String[] messages = activity.getResources().getStringArray(R.array.appserver_error_code_strings);
        EngagementRegistrationFragment form = (EngagementRegistrationFragment) ShellTest.top(activity);
        // Index 2 of the error-string array is the message expected for this conflict, and the
        // user stays unauthenticated.
        assertEquals(messages[2], form.mErrorMessage.getText().toString());
        assertFalse(activity.mIsAuthenticated);
    }
}
