/*
 * Builds a registration row that shows a title and the current pick, and opens a single-choice
 * dialog on tap. The row text is read once, in inflateField, so setDialogText must come first. The
 * values and the dialog title are read on every tap. A pick sets the shown text, writes the
 * profile through fillProfile and asks the helper to recheck all fields; validity and emptiness
 * come from that shown text.
 */
package com.talvario.drivewell.app.registrationFields;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.RegistrationField;
import com.talvario.drivewell.app.RegistrationHelper;

import java.util.concurrent.atomic.AtomicInteger;

/** A row whose value is picked from a list in a dialog. */
public class DialogField extends RegistrationField {
    public Context context;
    public TextView tvSelection;
    public TextView tvTitle;
    /**
     * When false, isValid is always true, even if nothing has been picked.
     */
    public boolean isNeedValidation = true;
    public boolean hideWithFacebook;
    public boolean showDefaultValue;
    /**
     * Starts as an empty array, so a dialog opened before setDialogValues lists no items.
     */
    public String[] dialogValues = new String[0];
    public String dialogText;
    public String dialogBoxTitle;

    public DialogField(String name, Context context, LinearLayout parent, LayoutInflater inflater, RegistrationHelper helper) {
        super(name, parent, inflater, helper);
        this.context = context;
    }

    @Override
    public void inflateField() {
        displayHeader();
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.field_dialog, registrationParentLayout, false);
        registrationParentLayout.addView(layout);
        tvSelection = layout.findViewById(R.id.registerDialogSelectionTv);
        tvTitle = layout.findViewById(R.id.registerDialogTitleTv);
        tvTitle.setText(dialogText);
        setTitleStyle();
        lineAbove = layout.findViewById(R.id.registerDialogLine);
        lineAbove.setVisibility(showLineAbove ? View.VISIBLE : View.GONE);
        // One index per row, shared by every dialog opened from it, so reopening pre-checks the
        // last pick; -1 means no item is checked.
        AtomicInteger selected = new AtomicInteger(-1);
        // The lambda reads dialogValues and dialogBoxTitle at tap time, so later setter calls take
        // effect.
        layout.setOnClickListener(v -> showStatusDialog(tvSelection, selected, dialogValues, dialogBoxTitle));
    }

    public void setTitleStyle() {
    }

    /** Lets the user pick one value; the pick is shown and the profile filled again. */
    public void showStatusDialog(TextView selectionView, AtomicInteger selectedIndex, String[] options, String title) {
        new AlertDialog.Builder(context)
                .setTitle(getBoldString(title))
                .setSingleChoiceItems(options, selectedIndex.get(), (dialog, which) -> {
                    selectedIndex.set(which);
                    selectionView.setText(options[which]);
                    // The text is set before this call, so fillProfile and the field checks see
                    // the new pick.
                    fillProfileOnClick();
                    // The dialog closes on the first pick, so one tap both chooses and confirms.
                    dialog.dismiss();
                })
                .show();
    }

    public void setDialogValues(String[] values) {
        dialogValues = values;
    }

    public void setDialogBoxTitle(String title) {
        dialogBoxTitle = title;
    }

    public void setDialogText(String text) {
        dialogText = text;
    }

    /** Puts the choice into the profile and checks the form again. */
    public void fillProfileOnClick() {
        fillProfile(registrationHelper.profile);
        // Runs after the profile is filled, so the checks see the updated profile.
        registrationHelper.checkFields();
    }

    public CharSequence getBoldString(String text) {
        // A null title becomes an empty string; the span covers the whole text, for example 0 to 5
        // for "Title".
        SpannableString bold = new SpannableString(text == null ? "" : text);
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, bold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return bold;
    }

    @Override
    public boolean isValid() {
        // Text is trimmed first, so with validation on, "  " becomes "" and fails.
        return !isNeedValidation || !TextUtils.isEmpty(tvSelection.getText().toString().trim());
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(tvSelection.getText().toString().trim());
    }

    @Override
    public boolean hideFieldWithFacebook() {
        return hideWithFacebook;
    }
}
