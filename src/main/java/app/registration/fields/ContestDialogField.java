/*
 * Shows a contest registration field whose value is chosen from a dialog of fixed options and
 * stored in the profile according to its field type. inflateField builds the view and wires a
 * click that opens the option dialog inherited from DialogField. fillProfile turns the shown text
 * into a stored value. It does this by matching it against items, which map display text to
 * values, and then writing the result to the profile property picked by fieldType.
 */
package app.registration.fields;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.RegistrationHelper;
import com.talvario.drivewell.app.registrationFields.DialogField;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.Profile;
import com.teltario.drivingapp.engagement.apiModels.ContestFieldType;
import com.teltario.drivingapp.engagement.apiModels.contest.FieldItem;

import java9.util.Optional;
import java9.util.stream.StreamSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("WeakerAccess")
public class ContestDialogField extends DialogField {
    /**
     * Used as the selection view's hint only when non-empty.
     */
    public String hint;
    /**
     * Each item pairs a display text with the value actually stored; selections with no matching
     * item are stored as shown.
     */
    public List<FieldItem> items = new ArrayList<>();
    public ContestFieldType fieldType;

    public ContestDialogField(ContestFieldType type, String text, Context context, LinearLayout parent, LayoutInflater inflater, RegistrationHelper registrationHelper) {
        super(text, context, parent, inflater, registrationHelper);
        fieldType = type;
    }

    @Override
    public boolean didFillProfile(Profile profile) {
        final String selectedAgeRange = tvSelection.getText().toString().trim();
        return registrationFragment.didFillContestDialog(profile, selectedAgeRange);
    }

    @Override
    public void fillProfile(Profile profile) {

        String userSelectedValue = tvSelection.getText().toString().trim();

        final String selectedValue = userSelectedValue;
        // Matches case-insensitively and skips items with no value, so "18-24" shown with an item
        // ("18-24", "3") stores "3".
        final Optional<FieldItem> first = StreamSupport.stream(items)
                .filter(fi -> (fi.text() != null) && fi.text()
                        .equalsIgnoreCase(selectedValue) && fi.value() != null).findFirst();

        if (first.isPresent()) {
            userSelectedValue = first.get().value();
        }

        if (userSelectedValue.isEmpty()) {
            // An empty selection leaves the profile unchanged.
            return;
        }

        switch (fieldType) {
            case MONTH:
                profile.city = userSelectedValue;
                break;
            case YEAR_AGE_RANGE:
                // A value that is not an integer is logged and leaves ageRange as it was.
                try {
                    profile.ageRange = Integer.parseInt(userSelectedValue);
                } catch (NumberFormatException exception) {
                    CLog.e("ContestDialogField", exception.getLocalizedMessage(), null);
                }
                break;
            case POLICY_INDEX:
                profile.policyIndex = userSelectedValue;
                break;
            case POLICY_NUMBER:
                profile.policyNumber = userSelectedValue;
                break;
        }

    }

    @Override
    public boolean hideFieldWithFacebook() {
        return false;
    }

    @Override
    public void inflateField() {
        displayHeader();

        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.field_dialog_contest, registrationParentLayout, false);
        registrationParentLayout.addView(layout);

        tvSelection = (TextView) layout.findViewById(R.id.registerDialogSelectionTv);

        if (hint != null && !hint.isEmpty()) {
            tvSelection.setHint(hint);
        }

        if (showDefaultValue) {
            // Needs at least one dialog value when showDefaultValue is set, since the first option
            // becomes the initial text.
            tvSelection.setText(dialogValues[0]);
        }

        tvTitle = (TextView) layout.findViewById(R.id.registerDialogTitleTv);

        tvTitle.setText(dialogText);

        // One index is shared by every dialog opened from this layout, so each showStatusDialog
        // call sees the previous pick unless it resets it.
        AtomicInteger selectedIndex = new AtomicInteger();
        layout.setOnClickListener(v -> showStatusDialog(tvSelection, selectedIndex, dialogValues, dialogBoxTitle));

        tvTitle.setTextAppearance(context, R.style.contestFieldTitle);

        // lineAbove is looked up only when it is shown, so it stays unset otherwise.
        if (showLineAbove) {
            lineAbove = layout.findViewById(R.id.registerDialogLine);
            lineAbove.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isValid() {
        if (isNeedValidation) {
            // With validation on, blank selections fail; with it off, the field is always valid.
            return !TextUtils.isEmpty(tvSelection.getText().toString().trim());
        }

        return true;
    }

    @Override
    public void setTitleStyle() {
        tvTitle.setTextAppearance(context, R.style.contestFieldTitle);
    }
}
