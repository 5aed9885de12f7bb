/*
 * Builds the email entry row through inflateEntry and adds an email-scrubbing watcher. Validity is
 * EmailUtils.isValidEmail on the trimmed text. Filling writes that text to profile.email only when
 * it is not empty, and registrationFragment decides whether the profile already holds it.
 */
package com.talvario.drivewell.app.registrationFields;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.RegistrationHelper;
import com.talvario.drivewell.widgets.EmailScrubbingTextWatcher;
import com.talvario.sdk.types.Profile;
import com.talvario.sdk.util.EmailUtils;

/** The email row. */
public class EmailField extends TextEntryField {
    public Profile profile;
    public EditText mEmailEditText;

    public EmailField(String name, Context context, LinearLayout parent, LayoutInflater inflater, RegistrationHelper helper) {
        super(name, context, parent, inflater, helper);
    }

    @Override
    public void inflateField() {
        mEmailEditText = inflateEntry(R.layout.field_email, R.id.registerEmailEditText, R.id.registerEmailImageView, R.id.registerEmailLine);
        // Added after the helper's watcher from inflateEntry, so both watchers see each edit.
        mEmailEditText.addTextChangedListener(new EmailScrubbingTextWatcher(mEmailEditText));
    }

    @Override
    public EditText getEditText() {
        return mEmailEditText;
    }

    @Override
    public boolean isValid() {
        return EmailUtils.isValidEmail(text());
    }

    @Override
    public boolean didFillProfile(Profile profile) {
        return registrationFragment.didFillProfileEmail(profile, text());
    }

    @Override
    public void fillProfile(Profile profile) {
        // An empty entry leaves any earlier email in the profile.
        if (!isEmpty()) {
            profile.email = text();
        }
    }
}
