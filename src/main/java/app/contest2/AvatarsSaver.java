/*
 * Rx mapping step that stores each avatar list through ConsumerRewardsManager.saveAvatars, which
 * writes it to avatars.json and caches it, then emits the same list unchanged downstream.
 */
package app.contest2;

import io.reactivex.functions.Function;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;

import java.util.List;

public final class AvatarsSaver implements Function<List<RewardItem>, List<RewardItem>> {
    private final ConsumerRewardsManager manager;

    public AvatarsSaver(ConsumerRewardsManager manager) {
        this.manager = manager;
    }

    @Override
    public final List<RewardItem> apply(List<RewardItem> avatars) {
        manager.saveAvatars(avatars);
        return avatars;
    }
}
