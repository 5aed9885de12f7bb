/*
 * Drives the login screens end to end against the test server. An email requests a mailed PIN, a
 * short or wrong PIN is rejected, and the right PIN authenticates the user and moves on to the
 * username affirmation. The static type, click and shownError helpers are shared with other tests
 * in the package. click always idles the main looper afterwards and type does not, so a test
 * clicks or idles before it reads state that depends on posted work.
 */
package com.teltario.drivingapp;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import app.contest.LoginPinFragment;
import app.driving.ui.LoginRequestPinFragment;
import app.onboarding.UsernameAffirmationFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    /**
     * Sets the text synchronously, so text watchers on the field run during setText, but nothing
     * posted to the looper runs until the next idle.
     */
    static void type(DwApp activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(DwApp activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String shownError(DwApp activity) {
        return ((TextView) activity.findViewById(R.id.errorSummaryTextView)).getText().toString();
    }

    @Test
    public void emailAndMailedPinLogTheUserIn() {
        String email = unique("login") + "@example.com";
        registerUser(email, unique("driver"));
        DwApp activity = launch(DwApp.class, null);
        click(activity, R.id.welcome_login_button);
        assertTrue(ShellTest.top(activity) instanceof LoginRequestPinFragment);

        type(activity, R.id.validatedInputEditText, email);
        click(activity, R.id.standardButtonLayout);
        assertTrue(ShellTest.top(activity) instanceof LoginPinFragment);
        String pin = server.pinFor(email);
        assertNotNull(pin);

        // Three digits are expected to leave the submit button disabled before any request is
        // made.
        type(activity, R.id.loginPinEditText, "123");
        assertFalse(activity.findViewById(R.id.standardButtonLayout).isEnabled());
        // Picks a wrong PIN that always differs from the mailed one: if the server sent 0000, 1111
        // is typed, otherwise 0000.
        type(activity, R.id.loginPinEditText, pin.equals("0000") ? "1111" : "0000");
        click(activity, R.id.standardButtonLayout);
        assertEquals(activity.getString(R.string.eng_invalid_pin_code), shownError(activity));

        type(activity, R.id.loginPinEditText, pin);
        click(activity, R.id.standardButtonLayout);
        // The click already idled once; this second idle lets work queued during that first round
        // finish before the assertions read the activity and the points client.
        idle();
        assertTrue(activity.mIsAuthenticated);
        assertEquals(email, activity.mProfile.email);
        assertFalse(app().getPointsClient().tokenProvider.getToken().isEmpty());
        assertTrue(ShellTest.top(activity) instanceof UsernameAffirmationFragment);
    }

    @Test
    public void unknownEmailShowsTheMappedMessage() {
        DwApp activity = launch(DwApp.class, null);
        // Opens the request screen by its tag, skipping the welcome screen, since only the error
        // mapping is under test here.
        activity.showFragment("LoginRequestPinFragment");
        idle();
        type(activity, R.id.validatedInputEditText, unique("nobody") + "@example.com");
        click(activity, R.id.standardButtonLayout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorSummaryLayout).getVisibility());
        assertEquals(activity.getString(R.string.eng_account_not_found), shownError(activity));
    }
}
