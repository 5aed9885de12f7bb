/*
 * A leaderboard screen that keeps its footer just above the visible part of a collapsing app bar
 * and adds an invite-friends menu item. onActivityCreated finds the footer and the activity's app
 * bar and builds the offset listener. onStart attaches that listener and onStop detaches it, so
 * the footer moves only while the fragment is started. Both menu handlers open the invite screen
 * by its fragment name.
 */
package app.contest;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.LeaderboardFragment;
import com.google.android.material.appbar.AppBarLayout;

public class LeaderboardFooterFragment extends LeaderboardFragment {

    public View footerContainer;
    public AppBarLayout appBar;
    public AppBarLayout.BaseOnOffsetChangedListener offsetListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        footerContainer = mFragmentView.findViewById(R.id.leaderboardFooterContainer);
        appBar = (AppBarLayout) mActivity.findViewById(R.id.profile_card_container);
        // Keeps the footer above the part of the app bar that is still visible
        offsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The app bar offset is 0 when fully expanded and turns negative as it collapses;
                // with a height of 200 and an offset of -80, the footer's bottom margin becomes
                // 120.
                int h = appBarLayout.getMeasuredHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footerContainer.getLayoutParams();
                params.bottomMargin = h + offset;
                footerContainer.setLayoutParams(params);
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();

        // The app bar lookup is made on the activity and can return null; if it does, the listener
        // is never attached.
        if(appBar != null && offsetListener != null) {
            appBar.addOnOffsetChangedListener(offsetListener);
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        if(appBar != null && offsetListener != null) {
            appBar.removeOnOffsetChangedListener(offsetListener);
        }
    }
    /**
     * Left empty because the invite item needs no changes before the menu is shown.
     */
    @Override
    public void prepareOptionsAddFriends(Menu menu) {

    }

    @Override
    public void createOptionsAddFriends(MenuInflater inflater, Menu menu) {
        boolean enableAddFriends = getResources().getBoolean(R.bool.enableAddFriends);
        boolean disableForFleogs = getResources().getBoolean(R.bool.disableAddFriendsForFleet);

        // The item appears when invites are enabled and either the fleet restriction is off or the
        // user is not a fleet user.
        if (enableAddFriends && (!disableForFleogs || !getModel().getConfiguration().isFleetUser())) {
            inflater.inflate(R.menu.menu_invite_friends, menu);
        }
    }

    @Override
    public boolean handleAddFriendsSelection(MenuItem item) {
        // Returning true marks the tap as handled; false leaves other items to other handlers.
        if (item.getItemId() == R.id.menu_invite_friends) {
            mActivity.showFragment("InviteFriendsFragment");
            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This duplicates handleAddFriendsSelection and does not fall back to the superclass for
        // other items.
        if (item.getItemId() == R.id.menu_invite_friends) {
            mActivity.showFragment("InviteFriendsFragment");
            return true;
        }
        return false;
    }
}
