/*
 * Leaderboard fragment that adds no friends menu entries and removes the contest leaderboard when
 * there is no active contest. Filtering needs both a loaded profile and a leaderboard list;
 * without either, nothing changes.
 */
package app.leaderboard;

import android.view.Menu;
import android.view.MenuInflater;

import com.talvario.drivewell.app.VariableLeaderboardFragment;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.Profile;
import com.teltario.drivingapp.DwApp;

public class TeltaRioLeaderboardFragment extends VariableLeaderboardFragment {
    @Override
    public void handleCreationsOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only logs, and no menu items are inflated here.
        CLog.v("VariableLeaderboardFragment", "Not showing friends here for safest driver");
    }

    @Override
    public void updateLeaderboardDataIfRequired() {
        Profile p = mActivity.mProfile;
        if (p != null) {
            if (mLeaderboards != null) {
                if (!((DwApp)mActivity).hasActiveContest()) {
                    int located = -1;
                    for (int i = 0; i < mLeaderboards.size(); i++) {
                        // The first entry whose navLabel lowercases to "contest" is removed from
                        // mLeaderboards in place; any later match stays.
                        if (mLeaderboards.get(i).navLabel.toLowerCase().equals("contest")) {
                            located = i;
                            break;
                        }
                    }

                    if (located != -1) {
                        mLeaderboards.remove(located);
                    }
                }

            }
        }
    }
}
