/*
 * Shows a static data-sharing notice inside the registration form. It takes no input, so it
 * reports itself as never empty and always valid. It fills nothing in the profile and has no edit
 * text or custom check. inflateField shows the default notice string, or the text field when that
 * is non-empty.
 */
package app.registration.fields;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwApp;
import com.talvario.drivewell.app.MarketingMaterialsManager;
import com.talvario.drivewell.app.RegistrationField;
import com.talvario.drivewell.app.RegistrationHelper;
import com.talvario.sdk.types.Profile;

public class MarketingOptInField extends RegistrationField {

    public DwApp app;
    /**
     * Separate from the constructor's text argument, which goes only to the superclass; it stays
     * null unless assigned elsewhere.
     */
    public String text;

    public MarketingOptInField(DwApp app, String text, LinearLayout parent, LayoutInflater inflater, RegistrationHelper registrationHelper) {
        super(text, parent, inflater, registrationHelper);
        parent.getContext();
        this.app = app;
        MarketingMaterialsManager.get((DwApp) app);
        // Marks the field as not optional even though it accepts no input.
        setOptional(false);
    }

    @Override
    public EditText getEditText() {
        return null;
    }

    @Override
    public void processFocusAutofill(RegistrationField field, String savedFieldValue) {
        //do nothing
    }

    @Override
    public void inflateField() {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.field_data_sharing, registrationParentLayout, false);
        TextView textView = (TextView) layout.findViewById(R.id.txt_contest_data_sharing_desc);
        // Sets the default first so that an empty text field still shows a notice.
        textView.setText(R.string.contest_data_sharing);

        if (text != null && !text.isEmpty()) {
            textView.setText(text);
        }

        // The view is added only after its text is set.
        registrationParentLayout.addView(layout);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Boolean isValidCustom() {
        // null means no custom validation applies.
        return null;
    }

    @Override
    public boolean didFillProfile(Profile profile) {
        return false;
    }

    @Override
    public void fillProfile(Profile profile) {

    }

    @Override
    public boolean hideFieldWithFacebook() {
        return false;
    }
}
