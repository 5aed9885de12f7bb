package com.talvario.drivewell.app;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.view.LayoutInflater;

import com.talvario.sdk.types.Profile;

/** One row of a registration form. */
public abstract class RegistrationField {
    public final String name;
    public RegistrationFragment registrationFragment;
    public RegistrationHelper registrationHelper;
    public LayoutInflater inflater;
    public LinearLayout registrationParentLayout;
    public View lineAbove;
    public boolean showLineAbove;
    public boolean optional;

    public RegistrationField(String name, LinearLayout parent, LayoutInflater inflater, RegistrationHelper helper) {
        this.name = name;
        this.registrationParentLayout = parent;
        this.inflater = inflater;
        this.registrationHelper = helper;
        this.registrationFragment = helper.fragment;
    }

    public abstract boolean didFillProfile(Profile profile);

    public abstract void fillProfile(Profile profile);

    public abstract EditText getEditText();

    /** Another field lost focus with this value; a field may fill itself from it. */
    public abstract void processFocusAutofill(RegistrationField field, String savedFieldValue);

    public abstract void inflateField();

    public abstract boolean isEmpty();

    public abstract boolean isValid();

    /** The fragment's own rule for this field, or null when it has none. */
    public abstract Boolean isValidCustom();

    public abstract boolean hideFieldWithFacebook();

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public void displayHeader() {
    }

    public void displayFooter() {
    }
}
