/*
 * A blocking progress dialog: a spinner under a message taken from the fragment's arguments.
 * setCancelable(false) stops back presses and outside taps from closing it, so whoever shows it
 * must dismiss it.
 */
package app.driving.core.progress;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** A modal spinner with the message whose string resource is the "message" argument. */
public class ProgressDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setMessage(requireArguments().getInt("message"))
                .setView(new ProgressBar(requireActivity()))
                .create();
    }
}
