/*
 * Records the row index chosen in a dialog's single-choice list into a shared AtomicInteger that
 * the dialog's OK handler reads later.
 */
package app.registration.fields;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

public final class IndexSelectListener implements DialogInterface.OnClickListener {

    private final AtomicInteger selectedIndex;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Overwrites on each tap, so only the last row chosen is kept.
        selectedIndex.set(which);
    }

    public IndexSelectListener(AtomicInteger atomicInteger) {
        this.selectedIndex = atomicInteger;
    }
}
