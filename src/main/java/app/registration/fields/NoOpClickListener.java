/*
 * Supplies one shared dialog button listener that does nothing, for buttons that should only close
 * the dialog.
 */
package app.registration.fields;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    /**
     * The private constructor makes this the single instance.
     */
    public static final NoOpClickListener instance = new NoOpClickListener();

    private NoOpClickListener() {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        //do nothing
    }
}
