/*
 * Gates a submit button on text validity: every edit hides the owner's error layout, and the
 * button's enabled state is set to the result of ValidatedInputFragment.isValidInput.
 */
package app.contest;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class ValidatedTextWatcher implements TextWatcher {

    public final ValidatedInputFragment owner;

    public ValidatedTextWatcher(ValidatedInputFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence seq, int start, int before, int count) {
        ValidatedInputFragment.getErrorLayout(owner).setVisibility(View.GONE);
        // The whole current text is checked on each change, not just the part that was edited.
        boolean isValid = ValidatedInputFragment.isValidInput(owner, seq.toString());
        ValidatedInputFragment.getSubmitButton(owner).setEnabled(isValid);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence seq, int start, int before, int count) {

    }
}
