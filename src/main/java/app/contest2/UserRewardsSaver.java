package app.contest2;

import f.b.c.f_2;

import java.util.List;

/**
 * Caches the user's rewards in memory and in userRewards.json, then returns the list unchanged.
 */
public final class UserRewardsSaver implements f_2 {
    private final ConsumerRewardsManager manager;

    public UserRewardsSaver(ConsumerRewardsManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object apply(Object obj) {
        ConsumerRewardsManager manager = this.manager;
        List list = (List) obj;
        manager.saveUserRewards(list);
        return list;
    }
}
