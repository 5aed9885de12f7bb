/*
 * Shows the profile's email as a disabled, prefilled email field on a light gray background.
 * inflateField inflates the email layout and adds it to the form. It then fills the edit text from
 * the profile passed to the constructor and shows the optional icon and separator line.
 */
package app.registration.fields;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.RegistrationHelper;
import com.talvario.drivewell.app.registrationFields.EmailField;
import com.talvario.sdk.types.Profile;

public class ProfileEmailField extends EmailField {

    public ProfileEmailField(String emailText, Context context, LinearLayout parent, LayoutInflater inflater, RegistrationHelper registrationHelper, Profile profile) {
        super(emailText, context, parent, inflater, registrationHelper);
        // Must be set before inflateField, which reads profile.email.
        this.profile = profile;
    }

    @Override
    public void inflateField() {
        displayHeader();
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.field_email, registrationParentLayout, false);
        registrationParentLayout.addView(layout);

        layout.setBackgroundColor(context.getResources().getColor(R.color.light_gray_2));

        mEmailEditText = (EditText) layout.findViewById(R.id.registerEmailEditText);
        // The helper is attached before setText, so it also sees the prefilled value as a change.
        mEmailEditText.addTextChangedListener(registrationHelper);
        mEmailEditText.setText(profile.email);
        // Disabled so the user sees the address but cannot edit it.
        mEmailEditText.setEnabled(false);

        if (icon != null) {
            iv = (ImageView) layout.findViewById(R.id.registerEmailImageView);
            iv.setVisibility(View.VISIBLE);
            iv.setImageDrawable(icon);
        }

        lineAbove = layout.findViewById(R.id.registerEmailLine);
        // When the flag is false the line keeps the visibility set in the layout.
        if (showLineAbove) {
            lineAbove.setVisibility(View.VISIBLE);
        }

        displayFooter();
    }
}
