/*
 * Fetches the leaderboards on each dashboard resume, passes the categories through the
 * updateLeaderboardDataIfRequired hook, and shows the first board's label and up to ROWS of its
 * entries. The card hides when the request fails or no boards remain, and shows again once a later
 * answer has boards. A tap opens TabFragment at the tab index the activity gives for
 * VariableLeaderboardFragment.
 */
package com.talvario.drivewell.cards;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.sdk.OnNextObserver;
import com.talvario.sdk.PassThruRequester;
import com.talvario.sdk.types.Leaderboard;

import java.util.List;

/**
 * The dashboard's leaderboard card: the top of the first board the user can see. A tap opens the
 * leaderboards tab.
 */
public class LeaderboardCardManager extends DashboardCardManager {
    /**
     * Most rows shown; a board with fewer entries shows all of them.
     */
    public static final int ROWS = 3;

    public LeaderboardCardManager() {
        super(R.layout.card_leaderboard);
    }

    /** A hook that may drop boards before they are shown; the list may be changed in place. */
    public List<Leaderboard.Category> updateLeaderboardDataIfRequired(List<Leaderboard.Category> categories) {
        return categories;
    }

    @Override
    public View createView() {
        View view = super.createView();
        // The click handler is set when the view is made, so it holds for the whole life of the
        // card.
        view.setOnClickListener(v -> mActivity.showFragment("TabFragment", tabArgs()));
        return view;
    }

    private android.os.Bundle tabArgs() {
        android.os.Bundle args = new android.os.Bundle();
        // The index is looked up on each tap, so it follows the activity's current set of tabs.
        args.putInt("TAB_INDEX_TO_SHOW", mActivity.getTabChildIndex("VariableLeaderboardFragment"));
        return args;
    }

    @Override
    public void onDashboardResumed() {
        // The base call registers the card on the bus before the request goes out.
        super.onDashboardResumed();
        PassThruRequester.get(mActivity).get("/mobile/v3/leaderboards", Leaderboard.class, new OnNextObserver<Leaderboard>() {
            @Override
            public void onNext(Leaderboard leaderboard) {
                show(updateLeaderboardDataIfRequired(leaderboard.categories));
            }

            @Override
            public void onError(Throwable e) {
                // A failed request hides the whole card instead of showing stale rows.
                mCardView.setVisibility(View.GONE);
            }
        });
    }

    private void show(List<Leaderboard.Category> categories) {
        // A null or empty list from the hook hides the card.
        if (categories == null || categories.isEmpty()) {
            mCardView.setVisibility(View.GONE);
            return;
        }
        Leaderboard.Category top = categories.get(0);
        ((TextView) mCardView.findViewById(R.id.leaderboard_card_title)).setText(top.navLabel);
        LinearLayout rows = mCardView.findViewById(R.id.leaderboard_card_rows);
        // Old rows are cleared first, so repeated resumes do not stack rows.
        rows.removeAllViews();
        // With 5 entries, min(3, 5) gives 3 rows; with 2 entries, 2 rows.
        for (int i = 0; i < Math.min(ROWS, top.entries.size()); i++) {
            Leaderboard.Entry entry = top.entries.get(i);
            TextView row = new TextView(mActivity);
            row.setText(mActivity.getString(R.string.leaderboard_row, entry.rank, entry.username, entry.score));
            rows.addView(row);
        }
        // Made visible again, since an earlier failure or empty answer may have hidden it.
        mCardView.setVisibility(View.VISIBLE);
    }
}
