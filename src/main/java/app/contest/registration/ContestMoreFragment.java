/*
 * Extends the "More" menu so the current-contests entry is hidden unless three conditions hold.
 * The contests menu must be enabled, the profile must have no group id, and some contest must be
 * open for registration. The entry also stays visible if the activity or the client config manager
 * is missing, because the whole check is skipped. It also supplies a fixed icon for the Rewards
 * style.
 */
package app.contest.registration;

import android.content.res.TypedArray;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwApplication;
import com.talvario.drivewell.app.MoreFragment;
import com.teltario.drivingapp.engagement.apiModels.Contest;

import app.contest2.ConsumerContestManager;
import app.contest2.ContestManager;

public class ContestMoreFragment extends MoreFragment {
    @Override
    public void disableMoreTags() {
        super.disableMoreTags();
        if (mActivity != null && DwApplication.mClientConfigManager != null) {
            // The value 1 means hide the entry. It drops to 0 only when every condition below
            // holds.
            int disable = 1;
            ContestManager contestManager = ContestManager.getInstance(mActivity);

            String key = getResources().getString(R.string.mobile_config_key_contest_more_menu);
            // The built-in resource flag is the default. A value under the remote config key, when
            // present, replaces it.
            boolean flagEnabled = getResources().getBoolean(R.bool.enable_contests_more_menu);
            if (DwApplication.mClientConfigManager.hasKey(key)) {
                flagEnabled = DwApplication.mClientConfigManager.getBoolean(key);
            }
            // A profile that already has a group id counts as enrolled, so the entry is hidden for
            // it.
            boolean hasGroupId = mActivity.mProfile != null && mActivity.mProfile.groupId != null;

            com.teltario.drivingapp.DwApplication application =
                    (com.teltario.drivingapp.DwApplication) this.mActivity.getApplication();
            ConsumerContestManager contestRepo = application.getContestClient();

            boolean hasOpenRegistration = false;
            // Contests from the contest manager are scanned only when its data is present. The
            // loop stops at the first contest with open registration.
            if (!contestManager.isContestDataMissing()) {
                for (Contest contest : contestManager.contests.values()) {
                    if (contestManager.isRegistrationOpen(contest)) {
                        hasOpenRegistration = true;
                        break;
                    }
                }
            }
            // Any active contest from the consumer contest client also counts as open
            // registration, even when the manager's data is missing.
            hasOpenRegistration = hasOpenRegistration || contestRepo.getActiveContests().size() > 0;

            // For example, with the flag true, no group id and one active contest, disable becomes
            // 0 and the entry stays. If any one of these fails, disable stays 1.
            disable = flagEnabled && !hasGroupId && hasOpenRegistration ? 0 : disable;
            if (disable != 0) {
                disableMoreItemTag("CurrentContestsFragment");
            }
        }
    }

    @Override
    public int getIconForStyle(int style, TypedArray typedArray) {
        // For the Rewards style the icon is a fixed drawable. Otherwise it is the resource at
        // index 1 of the typed array, or 0 when that index has none.
        return style == R.style.Rewards ? R.drawable.ic_reward_status : typedArray.getResourceId(1, 0);
    }
}
