/*
 * Fetches all leaderboards on every resume and lists them in one plain list: each board's label in
 * capitals, followed by one formatted row per entry. The answer stores the categories, runs the
 * updateLeaderboardDataIfRequired hook and draws only when the view exists and categories are not
 * null. The options menu offers inviting friends, which opens InviteFriendsFragment through the
 * activity.
 */
package com.talvario.drivewell.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvario.drivewell.R;
import com.talvario.sdk.OnNextObserver;
import com.talvario.sdk.PassThruRequester;
import com.talvario.sdk.types.Leaderboard;

import java.util.List;

/**
 * The leaderboards tab: every board the user can see (overall, friends, contest), each under its
 * label.
 */
public class VariableLeaderboardFragment extends DwFragment {
    public List<Leaderboard.Category> mLeaderboards;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_variable_leaderboard;
        mTitleResId = R.string.menu_leaderboard;
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new request goes out on each resume. Errors are ignored, so the list keeps whatever it
        // showed before.
        PassThruRequester.get(mActivity).get("/mobile/v3/leaderboards", Leaderboard.class, new OnNextObserver<Leaderboard>() {
            @Override
            public void onNext(Leaderboard leaderboard) {
                mLeaderboards = leaderboard.categories;
                // The hook runs before the null checks, so it can be given null, and it may change
                // the list in place before it is drawn.
                updateLeaderboardDataIfRequired();
                // If the fragment has no view yet, the boards are stored but not drawn.
                if (mFragmentView != null && mLeaderboards != null) {
                    show();
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private void show() {
        // A new adapter is built on each answer, so a repeated answer replaces the list instead of
        // adding to it.
        ArrayAdapter<String> rows = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1);
        for (Leaderboard.Category board : mLeaderboards) {
            // Every board needs a non-null navLabel and entries list; the label is upper-cased in
            // the default locale.
            rows.add(board.navLabel.toUpperCase());
            for (Leaderboard.Entry entry : board.entries) {
                // Each row is the leaderboard_row string filled with rank, username and score, in
                // that order.
                rows.add(getString(R.string.leaderboard_row, entry.rank, entry.username, entry.score));
            }
        }
        ((ListView) mFragmentView.findViewById(R.id.leaderboard_list)).setAdapter(rows);
    }

    /** A hook that may drop boards, in place, before they are shown. */
    public void updateLeaderboardDataIfRequired() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is built through handleCreationsOptionsMenu, so a subclass can change it.
        handleCreationsOptionsMenu(menu, inflater);
    }

    /** Offers inviting friends. */
    public void handleCreationsOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_invite_friends, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_invite_friends) {
            mActivity.showFragment("InviteFriendsFragment");
            return true;
        }
        // Any other item goes to the base handling.
        return super.onOptionsItemSelected(item);
    }
}
