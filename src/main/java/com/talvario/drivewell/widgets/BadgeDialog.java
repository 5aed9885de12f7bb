/*
 * Alert dialog showing a badge's title, text and summary, with a share button only for achieved
 * badges when sharing is enabled. newInstance packs the values into the fragment's arguments, and
 * onCreateDialog reads them back. That way the dialog can be rebuilt from its arguments after
 * recreation.
 */
package com.talvario.drivewell.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talvario.drivewell.R;
import com.talvario.sdk.Model;

/** Shows a badge; an achieved badge can be shared. */
public class BadgeDialog extends DialogFragment {

    public static BadgeDialog newInstance(String title, String text, String achievedUrl, String summary,
                                          boolean isAchieved, Context appContext, Model model, boolean shareEnabled) {
        BadgeDialog dialog = new BadgeDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        args.putString("achievedUrl", achievedUrl);
        args.putString("summary", summary);
        // Folds both flags into one: the share button appears only when the badge is achieved and
        // sharing is on.
        args.putBoolean("share", isAchieved && shareEnabled);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String title = args.getString("title");
        String message = args.getString("text") + "\n" + args.getString("summary");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null);
        if (args.getBoolean("share")) {
            // Sharing sends plain text, built from R.string.share_badge and the title, through a
            // chooser. The OK button has no listener and only closes the dialog.
            builder.setNeutralButton(R.string.share, (dialog, which) -> {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_badge, title));
                startActivity(Intent.createChooser(send, getString(R.string.share)));
            });
        }
        return builder.create();
    }
}
