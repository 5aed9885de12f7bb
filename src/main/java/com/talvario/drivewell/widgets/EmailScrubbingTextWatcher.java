/*
 * Strips every whitespace character from the watched field after each edit.
 */
package com.talvario.drivewell.widgets;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Removes the spaces that keyboards add to an email address. */
public class EmailScrubbingTextWatcher implements TextWatcher {
    private final EditText editText;

    public EmailScrubbingTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String scrubbed = text.replaceAll("\\s", "");
        if (!scrubbed.equals(text)) {
            editText.setText(scrubbed);
            editText.setSelection(scrubbed.length());
        }
    }
}
