/*
 * Shares inflation and text reading among the single-entry registration rows. Subclasses call
 * inflateEntry from inflateField with their layout and view ids, keep the EditText it returns and
 * give it back from getEditText. text() reads that entry trimmed, and emptiness follows from it.
 */
package com.talvario.drivewell.app.registrationFields;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvario.drivewell.app.RegistrationField;
import com.talvario.drivewell.app.RegistrationHelper;

/** A row with one text entry, an optional icon and a line above. */
abstract class TextEntryField extends RegistrationField {
    public Context context;
    public Drawable icon;
    public ImageView iv;

    TextEntryField(String name, Context context, LinearLayout parent, LayoutInflater inflater, RegistrationHelper helper) {
        super(name, parent, inflater, helper);
        this.context = context;
    }

    /** Inflates the row and returns its entry, watched by the helper. */
    EditText inflateEntry(int layoutId, int editId, int iconId, int lineId) {
        // The header is added before the row and the footer after it, so in the parent they appear
        // in that order around it.
        displayHeader();
        RelativeLayout layout = (RelativeLayout) inflater.inflate(layoutId, registrationParentLayout, false);
        registrationParentLayout.addView(layout);
        EditText edit = layout.findViewById(editId);
        // The helper is a TextWatcher, so every edit of this entry reaches it.
        edit.addTextChangedListener(registrationHelper);
        // The icon must be set before inflation; otherwise the icon view keeps its layout default.
        if (icon != null) {
            iv = layout.findViewById(iconId);
            iv.setVisibility(View.VISIBLE);
            iv.setImageDrawable(icon);
        }
        lineAbove = layout.findViewById(lineId);
        // The line is only ever made visible, never hidden, so when showLineAbove is false the
        // layout's own visibility holds.
        if (showLineAbove) {
            lineAbove.setVisibility(View.VISIBLE);
        }
        displayFooter();
        return edit;
    }

    String text() {
        EditText edit = getEditText();
        // A null entry, as in the shown subclasses before inflation, reads as "", so isEmpty is
        // then true.
        return edit == null ? "" : edit.getText().toString().trim();
    }

    @Override
    public boolean isEmpty() {
        return text().isEmpty();
    }
}
