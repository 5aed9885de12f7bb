/*
 * Holds the registration fields in a LinkedHashMap keyed by name, and is itself the TextWatcher
 * whose afterTextChanged rechecks them, so the button follows each keystroke. displayViews
 * rebuilds the container from an optional header and the fields, checkFields and allValid decide
 * the button, and continueButtonAction sends the profile through the account manager's preregister
 * or register call. fillAllProfileObjects copies every field's value into the shared profile, and
 * getProfileBundle hands that profile to the next page.
 */
package com.talvario.drivewell.app;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.registrationFields.EmailField;
import com.talvario.drivewell.app.registrationFields.TOSAcceptanceField;
import com.talvario.drivewell.app.registrationFields.UsernameField;
import com.talvario.drivewell.widgets.StandardButtonHelper;
import com.talvario.sdk.Model;
import com.talvario.sdk.types.Profile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a registration form: its fields by key, shown in insertion order with the terms last; the
 * button is enabled while every required field is valid; continuing preregisters the profile (or
 * registers it, when that is the action).
 */
public class RegistrationHelper implements TextWatcher {
    public static final String TOS_KEY = "tosAcceptanceField";
    public final DwApp activity;
    public final Context context;
    public final RegistrationFragment fragment;
    public final StandardButtonHelper button;
    public final RelativeLayout errorLayout;
    public final LinearLayout fieldContainer;
    public final LayoutInflater inflater;
    public Profile profile;
    /**
     * LinkedHashMap keeps insertion order, which is the order in which the fields are drawn and
     * checked; putting an existing key replaces that field in its place.
     */
    public Map<String, RegistrationField> map = new LinkedHashMap<>();
    private int headerLayoutId;
    /**
     * Any value other than "register" takes the preregister branch in continueButtonAction.
     */
    private String continueAction = "preregister";

    public RegistrationHelper(DwApp activity, View fragmentView, StandardButtonHelper button, RelativeLayout errorLayout,
                              RegistrationFragment fragment, Profile profile) {
        this.activity = activity;
        this.context = activity;
        this.button = button;
        this.errorLayout = errorLayout;
        this.fragment = fragment;
        this.profile = profile;
        fieldContainer = fragmentView.findViewById(R.id.registerLayout);
        inflater = LayoutInflater.from(activity);
    }

    /** The fields every registration asks for: email, username and the terms. */
    public void initHashMap() {
        // Cleared first, so calling this again replaces the fields instead of keeping ones added
        // since.
        map.clear();
        map.put("email", new EmailField("email", context, fieldContainer, inflater, this));
        map.put("username", new UsernameField("username", context, fieldContainer, inflater, this));
        map.put(TOS_KEY, new TOSAcceptanceField(activity, TOS_KEY, fieldContainer, inflater, this));
    }

    public void setHeaderLayoutId(int headerLayoutId) {
        this.headerLayoutId = headerLayoutId;
    }

    /** "preregister" checks the profile first; "register" makes the account at once. */
    public void setContinueAction(String continueAction) {
        this.continueAction = continueAction;
    }

    public void displayViews() {
        // Removes the previously inflated rows and header, so repeated calls do not stack copies.
        fieldContainer.removeAllViews();
        if (headerLayoutId != 0) {
            inflater.inflate(headerLayoutId, fieldContainer, true);
        }
        List<RegistrationField> fields = new ArrayList<>(map.values());
        // The terms field is moved to the end of the drawing list only; the map order used for
        // validation is unchanged.
        RegistrationField tos = map.get(TOS_KEY);
        if (tos != null) {
            fields.remove(tos);
            fields.add(tos);
        }
        for (RegistrationField field : fields) {
            field.inflateField();
        }
        // Validates right after drawing, so the button reflects the fields as soon as they are
        // shown.
        checkFields();
    }

    /** Nothing to fill from a social sign-in in this app; the fields are checked again. */
    public void facebookPopulate() {
        checkFields();
    }

    /** Enables the button while every required field is valid. */
    public void checkFields() {
        button.setEnabled(allValid());
    }

    private boolean allValid() {
        for (RegistrationField field : map.values()) {
            // An optional field counts as valid while empty; once filled, it must pass like any
            // other.
            if (field.optional && field.isEmpty()) {
                continue;
            }
            Boolean custom = field.isValidCustom();
            // For example, isValid true with custom FALSE fails; isValid true with custom null or
            // TRUE passes; isValid false fails whatever custom says.
            if (!field.isValid() || Boolean.FALSE.equals(custom)) {
                return false;
            }
        }
        return true;
    }

    public void fillAllProfileObjects() {
        for (RegistrationField field : map.values()) {
            field.fillProfile(profile);
        }
    }

    public void continueButtonAction(Model model) {
        // Checked again before sending, so an invalid form sends nothing and the button does not
        // enter its loading state.
        if (!allValid()) {
            return;
        }
        button.setLoading(true);
        if ("register".equals(continueAction)) {
            model.getAccountManager().register(profile, null);
        } else {
            model.getAccountManager().preregister(profile);
        }
    }

    /** After preregistration the user reads and accepts the terms, which registers the profile. */
    public String getNextFragmentTag() {
        return "TermsAndConditionsFragment";
    }

    public Bundle getProfileBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(RegistrationFragment.ARG_PROFILE, profile);
        bundle.putString(RegistrationFragment.ARG_NEXTPAGE, RegistrationFragment.LAST_PAGE_PAGE_NAME);
        return bundle;
    }

    /** A field lost focus; the others may fill themselves from its value. */
    public void notifyFieldsOnFocusChanged(RegistrationField source, String value) {
        for (RegistrationField field : map.values()) {
            // The source is skipped, so a field is not asked to fill itself from its own value.
            if (field != source) {
                field.processFocusAutofill(source, value);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit to any field this helper watches, keeping the button's enabled state
        // current.
        checkFields();
    }
}
