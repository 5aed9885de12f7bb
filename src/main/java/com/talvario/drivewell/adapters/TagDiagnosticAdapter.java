/*
 * An ArrayAdapter over TagSummary items using the platform's single-text-line row, which shows
 * each item's toString().
 */
package com.talvario.drivewell.adapters;

import android.widget.ArrayAdapter;

import com.talvario.drivewell.app.DwApp;
import com.talvario.sdk.types.TagSummary;

/** One row per hardware tag, showing its summary. */
public class TagDiagnosticAdapter extends ArrayAdapter<TagSummary> {
    public TagDiagnosticAdapter(DwApp activity) {
        super(activity, android.R.layout.simple_list_item_1);
    }
}
