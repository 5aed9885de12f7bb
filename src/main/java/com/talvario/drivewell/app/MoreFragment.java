/*
 * Builds the list rows at runtime from a two-level resource array, skipping the tags that
 * disableMoreTags rules out. The tag string is both the filter key and the name passed to
 * showFragment, so it must match a screen the activity knows.
 */
package com.talvario.drivewell.app;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvario.drivewell.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The More tab: a list of the app's other screens. Each item of R.array.more_items is a typed array
 * of title, icon, tag and style; a tap shows the item's screen.
 */
public class MoreFragment extends DwFragment {
    private final List<String> disabledTags = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_more;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared first, so running onActivityCreated again for a new view does not keep tags from
        // the previous run.
        disabledTags.clear();
        disableMoreTags();
        LinearLayout list = mFragmentView.findViewById(R.id.more_items);
        TypedArray items = getResources().obtainTypedArray(R.array.more_items);
        for (int i = 0; i < items.length(); i++) {
            // Each outer entry is the resource id of an inner typed array; index 2 of the inner
            // array holds the tag.
            TypedArray item = getResources().obtainTypedArray(items.getResourceId(i, 0));
            String tag = item.getString(2);
            if (!disabledTags.contains(tag)) {
                View row = LayoutInflater.from(mActivity).inflate(R.layout.item_more, list, false);
                ((TextView) row.findViewById(R.id.more_item_title)).setText(item.getString(0));
                ((ImageView) row.findViewById(R.id.more_item_icon)).setImageResource(getIconForStyle(item.getResourceId(3, 0), item));
                row.setOnClickListener(v -> mActivity.showFragment(tag));
                list.addView(row);
            }
            // Both typed arrays are recycled, as Android requires, whether or not the row was
            // added.
            item.recycle();
        }
        items.recycle();
    }

    /** Hides the items that do not apply; the contest page needs a contest group. */
    public void disableMoreTags() {
        // A missing profile counts the same as having no group and hides the contest entry.
        if (mActivity.mProfile == null || mActivity.mProfile.groupId == null) {
            disableMoreItemTag("ContestMicrositeFragment");
        }
    }

    public void disableMoreItemTag(String tag) {
        disabledTags.add(tag);
    }

    /** The item's own icon. */
    public int getIconForStyle(int style, TypedArray icons) {
        // The style argument is not read here; the icon comes from index 1 of the item's own
        // array, and a subclass can override this to choose by style.
        return icons.getResourceId(1, 0);
    }
}
