/*
 * Controls a compound button found by ids under a root view. Disabling dims it, and loading swaps
 * the text for a spinner and blocks taps.
 */
package com.talvario.drivewell.widgets;

import android.view.View;

/**
 * A button made of a layout, its text and a progress spinner that replaces the text while the
 * button is loading.
 */
public class StandardButtonHelper {
    private final View layout;
    private final View text;
    private final View loading;

    public StandardButtonHelper(View root, int layoutId, int textId, int loadingId) {
        layout = root.findViewById(layoutId);
        text = layout.findViewById(textId);
        loading = layout.findViewById(loadingId);
        // Starts in the idle state: text shown, spinner gone, layout clickable.
        setLoading(false);
    }

    public void setEnabled(boolean enabled) {
        layout.setEnabled(enabled);
        layout.setAlpha(enabled ? 1f : 0.5f);
    }

    public boolean isEnabled() {
        return layout.isEnabled();
    }

    public void performClick() {
        layout.performClick();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // View.setOnClickListener makes the layout clickable, so setting a listener while loading
        // lifts the tap block.
        layout.setOnClickListener(listener);
    }

    /** While loading, the spinner shows and taps are ignored. */
    public void setLoading(boolean isLoading) {
        // INVISIBLE keeps the text's space, so the button does not change size while the spinner
        // shows.
        text.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        layout.setClickable(!isLoading);
    }
}
