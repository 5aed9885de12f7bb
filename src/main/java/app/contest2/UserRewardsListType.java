package app.contest2;

import com.teltario.drivingapp.engagement.apiModels.RewardItem;

import d.f.e.c.a_2;

import java.util.List;

public class UserRewardsListType extends a_2<List<RewardItem>> {
    public UserRewardsListType(ConsumerRewardsManager consumerRewardsManager) {
    }
}
