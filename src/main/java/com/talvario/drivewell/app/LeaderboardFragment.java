/*
 * Leaderboard screen that fetches the board once the activity is created and renders its first
 * category into a list, copying the signed-in user's row into a footer. The request is
 * asynchronous, so the callback checks that the view still exists before drawing. The options menu
 * adds an invite item whose selection opens the invite screen; other items go to the default
 * handling.
 */
package com.talvario.drivewell.app;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvario.drivewell.R;
import com.talvario.sdk.OnNextObserver;
import com.talvario.sdk.PassThruRequester;
import com.talvario.sdk.types.Leaderboard;

/**
 * The overall leaderboard, with the user's own place in the footer. The menu offers inviting
 * friends.
 */
public class LeaderboardFragment extends DwFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutResId = R.layout.fragment_leaderboard;
        mTitleResId = R.string.menu_leaderboard;
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PassThruRequester.get(mActivity).get("/mobile/v3/leaderboards", Leaderboard.class, new OnNextObserver<Leaderboard>() {
            @Override
            public void onNext(Leaderboard leaderboard) {
                // Drops the result when the view is gone or there are no categories; only the
                // first category is ever shown.
                if (mFragmentView != null && leaderboard.categories != null && !leaderboard.categories.isEmpty()) {
                    show(leaderboard.categories.get(0));
                }
            }

            // An error leaves the list and the footer as laid out.
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private void show(Leaderboard.Category board) {
        ArrayAdapter<String> rows = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1);
        // Stays empty when no entry matches, so the footer shows nothing; if several entries
        // match, the last one wins.
        String own = "";
        for (Leaderboard.Entry entry : board.entries) {
            String row = getString(R.string.leaderboard_row, entry.rank, entry.username, entry.score);
            rows.add(row);
            // Matched by username against the activity's profile; with no profile loaded, no row
            // is treated as the user's own.
            if (mActivity.mProfile != null && entry.username.equals(mActivity.mProfile.username)) {
                own = row;
            }
        }
        ((ListView) mFragmentView.findViewById(R.id.leaderboard_list)).setAdapter(rows);
        ((TextView) mFragmentView.findViewById(R.id.leaderboard_own_rank)).setText(own);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        createOptionsAddFriends(inflater, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        prepareOptionsAddFriends(menu);
    }

    public void prepareOptionsAddFriends(Menu menu) {
    }

    public void createOptionsAddFriends(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.menu_invite_friends, menu);
    }

    public boolean handleAddFriendsSelection(MenuItem item) {
        if (item.getItemId() == R.id.menu_invite_friends) {
            mActivity.showFragment("InviteFriendsFragment");
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unhandled items fall through to the default, so other menu entries still work.
        return handleAddFriendsSelection(item) || super.onOptionsItemSelected(item);
    }
}
