/*
 * Drops the leaderboard category labelled contest when the activity reports no active contest.
 * updateLeaderboardDataIfRequired keeps the given list and filters it at once if a profile is
 * loaded; otherwise it asks the account manager to load one. The @Subscribe onProfileChanged
 * filters again on a successful or cached profile.
 */
package app.leaderboard;

import com.talvario.drivewell.cards.LeaderboardCardManager;
import com.talvario.sdk.types.Leaderboard;
import com.talvario.sdk.types.Profile;
import com.teltario.drivingapp.DwApp;

import com.squareup.otto.Subscribe;

import java.util.List;

public class TeltaRioLeaderboardCardManager extends LeaderboardCardManager {
    @Override
    public List<Leaderboard.Category> updateLeaderboardDataIfRequired(List<Leaderboard.Category> categoryList) {
         // The caller's list is kept and changed in place, so the returned list is categoryList
         // itself.
         categories = categoryList;

        if (mActivity != null && mActivity.mProfile != null) {
            removeContestCategory();
        } else {
            // In this branch the categories are returned unfiltered.
            mModel.getAccountManager().loadProfile();
        }
        return categories;

    }

    public void removeContestCategory() {
        // Removes only the first category whose navLabel lowercases to "contest", such as
        // "Contest"; any later match stays.
        if (!((DwApp)mActivity).hasActiveContest() && categories != null) {
            int located = -1;
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).navLabel.toLowerCase().equals("contest")) {
                    located = i;
                    break;
                }
            }

            if (located != -1) {
                categories.remove(located);
            }
        }
    }

    @Subscribe
    public void onProfileChanged(Profile p) {
        // Profiles that are neither cached nor successful leave the categories as they are.
        if (p.isCached() || p.isSuccess) {
            removeContestCategory();
        }
    }


    public List<Leaderboard.Category> categories;
}
