/*
 * A base screen for a single text input whose submit button follows the input's validity.
 * onActivityCreated finds the views, installs the error box and wires a text watcher, the submit
 * click and the keyboard Done action, while subclasses supply isValidInput and onSubmit. A submit
 * hides the error box, puts the button in its loading state and passes the trimmed text on;
 * showError undoes the loading state so the user can try again. The static accessors give outside
 * code the error layout, the submit button and a validity check that trims first.
 */
package app.contest;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.drivewell.widgets.StandardButtonHelper;

/**
 * A screen with one input: submit is enabled while the input is valid, and each edit hides the
 * error box. Subclasses say what is valid and what submitting does.
 */
public abstract class ValidatedInputFragment extends DwFragment {
    public RelativeLayout errorSummaryLayout;
    public TextView errorText;
    public TextView summaryHeader;
    public EditText inputField;
    public StandardButtonHelper submitButton;

    public static View getErrorLayout(ValidatedInputFragment fragment) {
        return fragment.errorSummaryLayout;
    }

    public static boolean isValidInput(ValidatedInputFragment fragment, String input) {
        return fragment.isValidInput(input.trim());
    }

    public static StandardButtonHelper getSubmitButton(ValidatedInputFragment fragment) {
        return fragment.submitButton;
    }

    public abstract boolean isValidInput(String input);

    public abstract void onSubmit(String input);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        errorSummaryLayout = mFragmentView.findViewById(R.id.errorSummaryLayout);
        // Inflated with the error layout as parent for its layout params, but attached by hand on
        // the next line.
        View errorDisplay = getLayoutInflater().inflate(R.layout.error_summary_box, errorSummaryLayout, false);
        errorSummaryLayout.addView(errorDisplay);
        errorSummaryLayout.setVisibility(View.GONE);
        errorSummaryLayout.setOnClickListener(view -> errorSummaryLayout.setVisibility(View.GONE));
        errorText = errorDisplay.findViewById(R.id.errorSummaryTextView);
        summaryHeader = errorDisplay.findViewById(R.id.summaryHeaderText);
        inputField = mFragmentView.findViewById(R.id.validatedInputEditText);
        submitButton = new StandardButtonHelper(mFragmentView, R.id.standardButtonLayout, R.id.standardButtonText, R.id.standardButtonLoading);
        // Starts disabled; the text watcher added below decides when it becomes enabled.
        submitButton.setEnabled(false);
        inputField.addTextChangedListener(new ValidatedTextWatcher(this));
        submitButton.setOnClickListener(view -> {
            hideSoftKeyboard();
            errorSummaryLayout.setVisibility(View.GONE);
            submitButton.setLoading(true);
            onSubmit(inputField.getText().toString().trim());
        });
        inputField.setOnEditorActionListener((v, actionId, event) -> {
            // Done only submits while the button is enabled, so the keyboard cannot get past
            // validation. Returning false lets other Done handling go on.
            if (actionId == EditorInfo.IME_ACTION_DONE && submitButton.isEnabled()) {
                submitButton.performClick();
                return true;
            }
            return false;
        });
    }

    /** Shows the message in the error box, without a header. */
    public void showError(String message) {
        submitButton.setLoading(false);
        errorText.setText(message);
        summaryHeader.setVisibility(View.GONE);
        errorSummaryLayout.setVisibility(View.VISIBLE);
    }
}
