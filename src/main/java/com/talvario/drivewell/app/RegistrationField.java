/*
 * Base type for one form row driven by RegistrationHelper: subclasses inflate their views into the
 * parent layout and report emptiness and validity, which the helper combines to enable the button.
 * The other methods are hooks with do-nothing defaults.
 */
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
    /**
     * When true, the helper skips this field's validation while it is empty.
     */
    public boolean optional;

    public RegistrationField(String name, LinearLayout parent, LayoutInflater inflater, RegistrationHelper helper) {
        this.name = name;
        this.registrationParentLayout = parent;
        this.inflater = inflater;
        this.registrationHelper = helper;
        // Taken from the helper, so the helper must be built with its fragment before any field
        // is.
        this.registrationFragment = helper.fragment;
    }

    public abstract void inflateField();

    public abstract boolean isEmpty();

    public abstract boolean isValid();

    public boolean didFillProfile(Profile profile) {
        return false;
    }

    /** Copies the field's value into the profile; a field without a value writes nothing. */
    public void fillProfile(Profile profile) {
    }

    /** The field's text entry, or null for a field without one. */
    public EditText getEditText() {
        return null;
    }

    /** Another field lost focus with this value; a field may fill itself from it. */
    public void processFocusAutofill(RegistrationField field, String savedFieldValue) {
    }

    /** The fragment's own rule for this field, or null when it has none. */
    public Boolean isValidCustom() {
        // Null means there is no extra rule; only FALSE fails the field, and TRUE cannot pass a
        // field whose isValid is false.
        return null;
    }

    public boolean hideFieldWithFacebook() {
        return false;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public void displayHeader() {
    }

    public void displayFooter() {
    }
}
