/*
 * Forwards screen appear and disappear events to the SDK's AppAnalyticsManager. A tab is turned
 * into a screen through its tag in R.array.tab_fragment_tags, which is read once at construction.
 */
package com.talvario.drivewell.app;

import com.talvario.drivewell.R;
import com.talvario.sdk.AppAnalyticsManager;
import com.talvario.sdk.types.AppAnalyticsScreen;

/** Logs the screens a fragment shows, by screen or by tab index. */
public class AnalyticsLogger {
    private final AppAnalyticsManager manager;
    private final String[] tabTags;

    public AnalyticsLogger(DwApplication application) {
        manager = application.getAnalyticsManager();
        tabTags = application.getResources().getStringArray(R.array.tab_fragment_tags);
    }

    public void logAnalytics(AppAnalyticsScreen screen, boolean entering) {
        if (entering) {
            manager.logScreenDidAppear(screen);
        } else {
            manager.logScreenDidDisappear(screen);
        }
    }

    /** A tab is reported under the tag of its page. */
    public void logAnalytics(int tabIndex, boolean entering) {
        // An index outside the tag array is dropped silently, such as the -1 that
        // DwApp.getTabChildIndex returns for an unknown tag.
        if (tabIndex >= 0 && tabIndex < tabTags.length) {
            String tag = tabTags[tabIndex];
            // The lambda implements AppAnalyticsScreen, which therefore has a single abstract
            // method; here that method yields the tab's tag.
            logAnalytics(() -> tag, entering);
        }
    }
}
