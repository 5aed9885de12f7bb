/*
 * Badge data from BadgesResponse; isAchieved treats any progress of 100 or more as done.
 */
package com.talvario.sdk.types;

/** An achievement; progress runs from 0 to 100. */
public class Badge {
    public String title;
    public String text;
    public String summary;
    public String achievedUrl;
    public int progress;

    public boolean isAchieved() {
        return progress >= 100;
    }
}
