/*
 * Username registration field that shows the username of a given profile as a read-only entry on a
 * gray background instead of taking input. inflateField shows the header, adds the field row,
 * applies the optional icon and divider line, then shows the footer.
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
import com.talvario.drivewell.app.registrationFields.UsernameField;
import com.talvario.sdk.types.Profile;

public class ProfileUsernameField extends UsernameField {
    /**
     * Read by inflateField for the displayed username, so it must be non-null when that runs.
     */
    public Profile profile;

    public ProfileUsernameField(String name, Context context, LinearLayout registrationParentLayout, LayoutInflater inflater, RegistrationHelper registrationHelper, Profile profile) {
        super(name, context, registrationParentLayout, inflater, registrationHelper);
        this.profile = profile;
    }

    @Override
    public void inflateField() {
        displayHeader();
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.field_username,
                registrationParentLayout, false);
        registrationParentLayout.addView(root);
        root.setBackgroundColor(context.getResources().getColor(R.color.light_gray_2));
        mUsernameEditText = (EditText) root.findViewById(R.id.registerUsernameEditText);
        // Prefilled from the profile and then disabled, so the user sees the username but cannot
        // change it.
        mUsernameEditText.setText(profile.username);
        mUsernameEditText.setEnabled(false);

        // The icon image is shown only when an icon is set; otherwise it keeps the layout's
        // default visibility.
        if (icon != null) {
            iv = (ImageView) root.findViewById(R.id.registerUsernameImageView);
            iv.setVisibility(View.VISIBLE);
            iv.setImageDrawable(icon);
        }
        lineAbove = root.findViewById(R.id.registerUsernameLine);
        if (showLineAbove) {
            lineAbove.setVisibility(View.VISIBLE);
        }
        displayFooter();
    }
}
