/*
 * Watches the PIN field: every edit hides the error box, and the submit button is enabled only
 * when the text is exactly four characters long.
 */
package app.contest;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class PinTextWatcher implements TextWatcher {

    public final LoginPinFragment owner;

    public PinTextWatcher(LoginPinFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence seq, int start, int before, int count) {
        LoginPinFragment.getErrorSummaryLayout(owner).setVisibility(View.GONE);
        // The count is of characters, not digits: "123" disables, "1234" enables, and "12345"
        // disables again.
        if (seq.length() == 4 ) {
            LoginPinFragment.getSubmitButton(owner).setEnabled(true);
        } else {
            LoginPinFragment.getSubmitButton(owner).setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence seq, int start, int before, int count) {

    }
}
