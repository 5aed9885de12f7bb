/*
 * Leaderboard answer: each Category has a navigation label and ranked entries of username and
 * score.
 */
package com.talvario.sdk.types;

import java.util.List;

/** The leaderboards, one category per board. */
public class Leaderboard extends AppServerResponse {
    public List<Category> categories;

    public static class Category {
        public String navLabel;
        public List<Entry> entries;
    }

    /**
     * One row of a board.
     */
    public static class Entry {
        public int rank;
        public String username;
        public float score;
    }
}
