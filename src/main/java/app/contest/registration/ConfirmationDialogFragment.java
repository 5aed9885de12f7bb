package app.contest.registration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;

import b.b.a.j_2;
import b.m.a.f_2;

import io.reactivex.subjects.PublishSubject;

/**
 * Confirmation dialog built only from argument strings. It reports the choice through
 * resultSubject: true for the positive button, false for the negative one.
 */
public class ConfirmationDialogFragment extends f_2 {
    public static final String CONFIRMATION_DIALOG_TAG = "confirmation_tag";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String POSITIVE_TITLE = "positive_title";
    public static final String NEGATIVE_TITLE = "negative_title";

    /**
     * A result emitted while nobody is subscribed is lost.
     */
    public PublishSubject<Boolean> resultSubject = PublishSubject.create();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = mArguments.getString(TITLE);
        String message = mArguments.getString(MESSAGE);
        String primaryTitle = mArguments.getString(POSITIVE_TITLE);
        String declineTitle = mArguments.getString(NEGATIVE_TITLE);

        j_2.a_2 builder = new j_2.a_2(requireActivity());
        builder.a.h = message;
        // Empty or missing strings leave that part out. A button without a label is never added,
        // so it can never emit.
        if (title != null && !title.isEmpty()) {
            builder.a.f = title;
        }

        if (primaryTitle != null && !primaryTitle.isEmpty()) {
            DialogInterface.OnClickListener listener = (dialog, which) -> resultSubject.onNext(true);
            AlertController.a_2 params = builder.a;
            params.i = primaryTitle;
            params.k = listener;
        }
        if (declineTitle != null && !declineTitle.isEmpty()) {
            DialogInterface.OnClickListener listener = (dialog, which) -> resultSubject.onNext(false);
            AlertController.a_2 params = builder.a;
            params.l = declineTitle;
            params.n = listener;
        }

        return builder.a();
    }
}
