/*
 * Builds a contest signup form at runtime. prepareFields resets the form and adds email and
 * username fields only for a signed-out user. Callers then append the contest's fields with
 * addField, and fillField pre-fills a field's entry. Every change ends with checkFields, so the
 * form is rechecked after its fields change. getDefaultLabel supplies hint text for each field
 * type.
 */
package app.contest.core.signup;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwApp;
import com.talvario.drivewell.app.RegistrationField;
import com.talvario.drivewell.app.RegistrationFragment;
import com.talvario.drivewell.app.RegistrationHelper;
import com.talvario.drivewell.app.registrationFields.EmailField;
import com.talvario.drivewell.app.registrationFields.UsernameField;
import com.talvario.drivewell.widgets.StandardButtonHelper;
import com.talvario.sdk.types.Profile;
import com.teltario.drivingapp.engagement.apiModels.ContestFieldType;

/**
 * The helper of contest forms whose fields come from the server: they are added one by one, each
 * optional or not and with a separator line when asked.
 */
public class ContestRegistrationHelper extends RegistrationHelper {

    public ContestRegistrationHelper(DwApp activity, View fragmentView, StandardButtonHelper button, RelativeLayout errorLayout,
                               RegistrationFragment fragment, Profile profile) {
        super(activity, fragmentView, button, errorLayout, fragment, profile);
    }

    /**
     * Starts the form afresh. Someone not signed in is asked for an email and a username first;
     * the contest's own fields are then added with addField.
     */
    public void prepareFields() {
        // Both the field map and the container's views are cleared, so a second call does not
        // stack the fields twice.
        map.clear();
        fieldContainer.removeAllViews();
        if (activity.mProfile == null) {
            addField(new EmailField("email", context, fieldContainer, inflater, this), false, false);
            addField(new UsernameField("username", context, fieldContainer, inflater, this), false, false);
        }
    }

    /** Adds the field below the ones already shown. */
    public void addField(RegistrationField field, boolean optional, boolean separate) {
        field.setOptional(optional);
        field.showLineAbove = separate;
        // A repeated name gets the current map size appended. For example, a second "email" added
        // while three fields exist is stored as "email3" and does not replace the first.
        String key = map.containsKey(field.name) ? field.name + map.size() : field.name;
        map.put(key, field);
        field.inflateField();
        checkFields();
    }

    /** Shows the field, when it is not shown yet, with the value in its entry. */
    public void fillField(RegistrationField field, String value) {
        // A field with no edit text yet is inflated first, so there is an entry to fill.
        if (field.getEditText() == null) {
            field.inflateField();
        }
        EditText edit = field.getEditText();
        // Only an empty entry is filled, so text the user has already typed is kept.
        if (edit != null && edit.getText().length() == 0) {
            edit.setText(value);
        }
        checkFields();
    }

    /** The label a field gets when the server sends none. */
    public String getDefaultLabel(ContestFieldType type) {
        // A switch on a null enum throws NullPointerException, so type must not be null. Any type
        // not listed gets the generic required hint.
        switch (type) {
            case EMAIL:
                return context.getString(R.string.contest_email_hint);
            case ZIP_CODE:
                return context.getString(R.string.zip_field_hint);
            case PHONE_NUMBER:
                return context.getString(R.string.mobile_hint);
            case POLICY_NUMBER:
                return context.getString(R.string.policy_number_hint);
            case MONTH:
                return context.getString(R.string.contestSelectCity);
            default:
                return context.getString(R.string.contest_required_hint);
        }
    }
}
