/*
 * Stores a mobile phone number from the inherited phone field's edit text, formatted as a
 * US/Canadian number. Validation needs the trimmed length to exceed the mobileMinLength resource
 * and the number to pass the US/Canadian check.
 */
package app.registration.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.RegistrationHelper;
import com.talvario.drivewell.app.registrationFields.PhoneNumberField;
import com.talvario.drivewell.util.SMSUtils;
import com.talvario.sdk.types.Profile;

public class MobileNumberField extends PhoneNumberField {
    public MobileNumberField(String text, Context context, LinearLayout parent, LayoutInflater inflater, RegistrationHelper registrationHelper) {
        super(text, context, parent, inflater, registrationHelper);
    }

    @Override
    public void fillProfile(Profile profile) {
        // Formats the raw, untrimmed text; no validity check is made here.
        profile.mobile = SMSUtils.formatInputToUSCanadianNumber(et.getText().toString());
    }

    @Override
    public boolean isValid() {
        final String fieldText = et.getText().toString();
        // The length is counted after trimming, while the number check gets the untrimmed text.
        return fieldText.trim().length() > context.getResources().getInteger(R.integer.mobileMinLength) &&
                SMSUtils.isValidUSCanadianNumber(fieldText);
    }
}
