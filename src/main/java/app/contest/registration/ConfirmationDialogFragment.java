/*
 * Shows a yes/no alert dialog whose title, message and button labels come from the fragment's
 * arguments bundle, and reports the user's choice on resultSubject. The positive button emits true
 * and the negative button emits false, so a caller must subscribe before a click to see the value.
 */
package app.contest.registration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;


import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import io.reactivex.subjects.PublishSubject;

public class ConfirmationDialogFragment extends DialogFragment {
    public static final String CONFIRMATION_DIALOG_TAG = "confirmation_tag";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String POSITIVE_TITLE = "positive_title";
    public static final String NEGATIVE_TITLE = "negative_title";

    /**
     * Subjects of this type do not replay, so a value emitted while no one is subscribed is lost;
     * callers subscribe before showing the dialog.
     */
    public PublishSubject<Boolean> resultSubject = PublishSubject.create();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The four values are read under the public key constants, which callers use when filling
        // the bundle.
        String title = getArguments().getString(TITLE);
        String message = getArguments().getString(MESSAGE);
        String primaryTitle = getArguments().getString(POSITIVE_TITLE);
        String declineTitle = getArguments().getString(NEGATIVE_TITLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // The message is always set, even when null; only the title and the two buttons are
        // skipped when null or empty.
        builder.setMessage(message);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }

        // A button whose label is null or empty is left out, so no value can be emitted for that
        // choice.
        if (primaryTitle != null && !primaryTitle.isEmpty()) {
            DialogInterface.OnClickListener listener = (dialog, which) -> resultSubject.onNext(true);
            builder.setPositiveButton(primaryTitle, listener);
        }
        if (declineTitle != null && !declineTitle.isEmpty()) {
            DialogInterface.OnClickListener listener = (dialog, which) -> resultSubject.onNext(false);
            builder.setNegativeButton(declineTitle, listener);
        }

        return builder.create();
    }
}
