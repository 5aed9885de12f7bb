/*
 * Builds a single free-text contest registration field whose input rules, validation and profile
 * property all depend on its ContestFieldType. inflateField creates the view and sets input type,
 * hint and maximum length for the type. It also wires the registration helper as text watcher and
 * focus-change receiver. The validation methods and the profile methods each read the trimmed text
 * and branch on the same type. Types without a case there count as not filled, not empty and not
 * valid.
 */
package app.registration.fields;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.RegistrationField;
import com.talvario.drivewell.app.RegistrationHelper;
import com.talvario.drivewell.util.SMSUtils;
import com.talvario.drivewell.widgets.EmailScrubbingTextWatcher;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.Profile;
import com.talvario.sdk.util.EmailUtils;
import com.teltario.drivingapp.engagement.apiModels.ContestFieldType;

@SuppressWarnings("WeakerAccess")
public class ContestTextField extends RegistrationField {

    /**
     * Taken from the parent layout in the constructor and used for the length limits in resources.
     */
    public Context context;
    public ConstraintLayout container;
    public EditText editText;
    public ContestFieldType fieldType;

    /**
     * Replaces the layout's default title text when non-null.
     */
    public String title;
    /**
     * When non-empty, replaces the type-specific hint set in inflateField.
     */
    public String fieldHint;

    public ContestTextField(ContestFieldType type, String text, LinearLayout parent, LayoutInflater inflater, RegistrationHelper registrationHelper) {
        super(text, parent, inflater, registrationHelper);
        fieldType = type;
        context = parent.getContext();
    }

    @Override
    public boolean didFillProfile(Profile profile) {
        String inputValue = getText(editText);
        // PASSWORD, RPASSWORD and any type without a case here fall through to false.
        switch (fieldType) {

            case POLICY_NUMBER:
                return registrationFragment.didFillProfilePolicyNumber(profile, inputValue);
            case RPASSWORD:
                break;
            case PASSWORD:
                break;
            case USERNAME:
                return registrationFragment.didFillProfileUsername(profile, inputValue);
            case PHONE_NUMBER:
                return registrationFragment.didFillProfilePhoneNumber(profile, inputValue);
            case ZIP_CODE:
                return registrationFragment.didFillProfileZip(profile, inputValue);
            case EMAIL:
                return registrationFragment.didFillProfileEmail(profile, inputValue);
        }

        return false;
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    @Override
    public void fillProfile(Profile profile) {
        String value = getText(editText);

        // Empty input leaves the profile unchanged instead of clearing stored values.
        if (value.isEmpty()) {
            return;
        }

        switch (fieldType) {
            case ZIP_CODE:
                profile.zip = value;
                break;
            case EMAIL:
                profile.email = value;
                break;
            case USERNAME:
                profile.username = value;
                break;
            case PASSWORD:
                break;
            case RPASSWORD:
                break;
            case PHONE_NUMBER:
                // Only phone input is reformatted before storing; the other types are stored as
                // typed, trimmed.
                value = SMSUtils.formatInputToUSCanadianNumber(value);
                profile.mobile = value;
                break;
            case POLICY_NUMBER:
                profile.policyNumber = value;
        }
    }

    @Override
    public void processFocusAutofill(RegistrationField field, String savedFieldValue) {
        //do nothing
    }

    @Override
    public void inflateField() {

        displayHeader();

        container = (ConstraintLayout) inflater.inflate(R.layout.field_contest, registrationParentLayout, false);
        registrationParentLayout.addView(container);

        TextView textView = container
                .findViewById(com.facebook.R.id.title);
        if (title != null) {
            textView.setText(title);
        }

        editText = container.findViewById(R.id.field);

        // The helper receives every text change, so it can react to edits across all fields.
        editText.addTextChangedListener(registrationHelper);
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // Loss of focus reports the trimmed text, which lets other fields react to this
                // one.
                registrationHelper.notifyFieldsOnFocusChanged(ContestTextField.this, editText.getText().toString().trim());
            }
        });

        // Types not handled below keep 0, so their length filter accepts no characters.
        int fieldMaxLength = 0;

        switch (fieldType) {

            case ZIP_CODE:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                editText.setHint(R.string.zip_field_hint);
                fieldMaxLength = context.getResources().getInteger(R.integer.zipCodeMaxLength);
                break;

            case EMAIL:
                // This watcher is added after the helper's, so both run on each change.
                editText.addTextChangedListener(new EmailScrubbingTextWatcher(editText));
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                editText.setHint(R.string.contest_email_hint);
                fieldMaxLength = context.getResources().getInteger(R.integer.emailMaxLength);
                break;
            case USERNAME:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setHint(R.string.contest_required_hint);
                fieldMaxLength = context.getResources().getInteger(R.integer.usernameMaxLength);
                break;
            case PHONE_NUMBER:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                editText.setHint(R.string.mobile_hint);
                fieldMaxLength = context.getResources().getInteger(R.integer.mobileMaxLength);
                break;
            case POLICY_NUMBER:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setHint(R.string.policy_number_hint);
                fieldMaxLength = context.getResources().getInteger(R.integer.policyNumberMaxLength);
                break;
            default:
                CLog.e(ContestTextField.class.getSimpleName(), "UNSUPPORTED FIELD TYPE: " + fieldType.type(), null);
        }

        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(fieldMaxLength);
        // Replaces any filters from the layout, so this length limit is the only one applied.
        editText.setFilters(new InputFilter[]{filter});

        if (fieldHint != null && !fieldHint.isEmpty()) {
            // Runs after the switch so that a configured hint wins over the type's default.
            editText.setHint(fieldHint);
        }

        lineAbove = container.findViewById(R.id.separator);
        // The separator is hidden explicitly when not wanted, unlike fields that only ever show
        // it.
        lineAbove.setVisibility(showLineAbove ? View.VISIBLE : View.GONE);

        displayFooter();
    }

    @Override
    public boolean isEmpty() {
        String value = getText(editText);

        switch (fieldType) {
            case MONTH:
                break;
            case POLICY_NUMBER:
            case EMAIL:
            case ZIP_CODE:
            case USERNAME:
            case PHONE_NUMBER:

                // Only the listed types can report empty; for example "" returns true, while any
                // other type returns false even with no text.
                return value.matches("");
            case POLICY_INDEX:
                break;
        }

        return false;
    }

    @Override
    public boolean isValid() {
        String value = getText(editText);

        switch (fieldType) {
            case MONTH:
                break;
            case POLICY_NUMBER:
                return !value.matches("");
            case EMAIL:
                return EmailUtils.isValidEmail(value);
            case ZIP_CODE:
                // A ZIP must have exactly the maximum length, so with a limit of 5, "1234" fails
                // and "12345" passes.
                return value.length() == context.getResources().getInteger(R.integer.zipCodeMaxLength);
            case PASSWORD:
                break;
            case USERNAME:
                return value.length() >= context.getResources().getInteger(R.integer.usernameMinLength);
            case PHONE_NUMBER:
                // Length must be strictly greater than the minimum, and the number must also pass
                // the US/Canadian check.
                return value.length() > context.getResources().getInteger(R.integer.mobileMinLength) && SMSUtils.isValidUSCanadianNumber(value);
            case POLICY_INDEX:
                break;
        }

        // Types without a rule above, including PASSWORD, never validate.
        return false;
    }

    @Override
    public Boolean isValidCustom() {

        String value = getText(editText);
        switch (fieldType) {
            case ZIP_CODE:
                return registrationFragment.isCustomValidZip(value);
            case PHONE_NUMBER:
                return registrationFragment.isCustomValidPhoneNumber(value);
            default:
                // null means no custom check applies to this type, as distinct from a failed
                // check.
                return null;
        }
    }

    @Override
    public boolean hideFieldWithFacebook() {
        return false;
    }

    private static String getText(EditText editText) {
        // Every check and stored value uses the trimmed text, so surrounding spaces never count.
        return editText.getText().toString().trim();
    }

}
