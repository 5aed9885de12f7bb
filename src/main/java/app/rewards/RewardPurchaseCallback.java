/*
 * Forwards a purchase popup's listener calls to the shop. onRetry hands the stored view holder to
 * the fragment's onPurchaseRequested, and onItemSelected passes this callback and the position to
 * BadgeHelper.applyBadgeState.
 */
package app.rewards;

import app.engagement.state.BadgeHelper;
import app.engagement.state.OnProfileItemActionListener;

// Listener set on the purchase popup; buys the reward of the given view holder.
public final class RewardPurchaseCallback implements OnProfileItemActionListener {
    private final RewardShopFragment fragment;
    private final RewardItemViewHolder viewHolder;

    public RewardPurchaseCallback(RewardShopFragment shopFragment, RewardItemViewHolder viewHolder) {
        this.fragment = shopFragment;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onRetry() {
        // The holder is kept rather than its reward, so the reward used is the one bound to the
        // holder when this runs.
        this.fragment.onPurchaseRequested(this.viewHolder);
    }

    @Override
    public void onItemSelected(int position) {
        BadgeHelper.applyBadgeState(this, position);
    }
}
