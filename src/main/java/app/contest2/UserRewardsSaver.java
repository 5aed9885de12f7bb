/*
 * Rx mapping step used by fetchUserRewards: each fetched list goes to
 * ConsumerRewardsManager.saveUserRewards, which writes userRewards.json and caches it, and is then
 * emitted unchanged.
 */
package app.contest2;

import io.reactivex.functions.Function;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;

import java.util.List;

public final class UserRewardsSaver implements Function<List<RewardItem>, List<RewardItem>> {
    private final ConsumerRewardsManager manager;

    public UserRewardsSaver(ConsumerRewardsManager manager) {
        this.manager = manager;
    }

    @Override
    public final List<RewardItem> apply(List<RewardItem> list) {
        manager.saveUserRewards(list);
        return list;
    }
}
