/*
 * Builds the phone entry row and checks its trimmed text with SMSUtils.isValidUSCanadianNumber.
 * Filling writes that text to profile.mobile only when it is not empty, and registrationFragment
 * decides whether the profile already holds it.
 */
package com.talvario.drivewell.app.registrationFields;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.RegistrationHelper;
import com.talvario.drivewell.util.SMSUtils;
import com.talvario.sdk.types.Profile;

/** The phone number row, for US and Canadian numbers. */
public class PhoneNumberField extends TextEntryField {
    public EditText et;

    public PhoneNumberField(String name, Context context, LinearLayout parent, LayoutInflater inflater, RegistrationHelper helper) {
        super(name, context, parent, inflater, helper);
    }

    @Override
    public void inflateField() {
        et = inflateEntry(R.layout.field_phone, R.id.registerPhoneEditText, R.id.registerPhoneImageView, R.id.registerPhoneLine);
    }

    @Override
    public EditText getEditText() {
        return et;
    }

    @Override
    public boolean isValid() {
        // The trimmed text is checked as typed; no formatting is done here first.
        return SMSUtils.isValidUSCanadianNumber(text());
    }

    @Override
    public boolean didFillProfile(Profile profile) {
        return registrationFragment.didFillProfilePhoneNumber(profile, text());
    }

    @Override
    public void fillProfile(Profile profile) {
        // An empty entry keeps the profile's previous mobile value; otherwise the trimmed text is
        // stored unformatted.
        if (!isEmpty()) {
            profile.mobile = text();
        }
    }
}
