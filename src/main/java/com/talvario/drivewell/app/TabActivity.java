/*
 * Leaves the making of page fragments by tag to subclasses, reads the summaries switch from the
 * application object and sends page titles to the support action bar.
 */
package com.talvario.drivewell.app;

import androidx.appcompat.widget.Toolbar;

/**
 * The activity that hosts the tab pages: it makes the page fragments by tag and shows the page's
 * title in the action bar.
 */
public abstract class TabActivity extends AppModelActivity {
    public Toolbar mToolbar;

    public abstract DwFragment getNewFragment(String tag);

    /** Called when the tab pages change from previousTab to position. */
    public void onPageSelected(int position, int previousTab) {
    }

    public boolean enabledSummaries() {
        return ((DwApplication) getApplication()).enabledSummaries();
    }

    public void setActionBarTitle(CharSequence title) {
        // getSupportActionBar is null when no action bar or toolbar was set, and the title is then
        // dropped without error.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /** Badges can be shared from the app. */
    public boolean isShareEnabled() {
        return true;
    }
}
