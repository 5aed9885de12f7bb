/*
 * Builds the username row and checks its trimmed length against both resource bounds, inclusive.
 * Filling writes that text to profile.username only when it is not empty, and registrationFragment
 * decides whether the profile already holds it.
 */
package com.talvario.drivewell.app.registrationFields;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.RegistrationHelper;
import com.talvario.sdk.types.Profile;

/** The username row: from usernameMinLength to usernameMaxLength characters. */
public class UsernameField extends TextEntryField {
    public EditText mUsernameEditText;

    public UsernameField(String name, Context context, LinearLayout parent, LayoutInflater inflater, RegistrationHelper helper) {
        super(name, context, parent, inflater, helper);
    }

    @Override
    public void inflateField() {
        mUsernameEditText = inflateEntry(R.layout.field_username, R.id.registerUsernameEditText, R.id.registerUsernameImageView, R.id.registerUsernameLine);
    }

    @Override
    public EditText getEditText() {
        return mUsernameEditText;
    }

    @Override
    public boolean isValid() {
        // The length is taken after trimming and both bounds are read on every call; with a
        // minimum of 3, " ab " trims to length 2 and fails.
        int length = text().length();
        return length >= context.getResources().getInteger(R.integer.usernameMinLength)
                && length <= context.getResources().getInteger(R.integer.usernameMaxLength);
    }

    @Override
    public boolean didFillProfile(Profile profile) {
        return registrationFragment.didFillProfileUsername(profile, text());
    }

    @Override
    public void fillProfile(Profile profile) {
        // An empty entry leaves any earlier username in the profile.
        if (!isEmpty()) {
            profile.username = text();
        }
    }
}
