/*
 * Holds the views of one reward tile and opens a purchase confirmation popup when the tile is
 * tapped. The click handler reads the reward field at click time, so it follows whichever reward
 * the holder was last bound to. Taps do nothing when there is no reward, the reward is already
 * owned, or the user cannot afford it. The popup gets a RewardPurchaseCallback that links it back
 * to this holder and the shop fragment.
 */
package app.rewards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvario.drivewell.R;
import com.talvario.sdk.bus.BusProvider;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;
import com.teltario.drivingapp.profile.ProfileItemType;

import app.contest.PopupDialogFragment;

public class RewardItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView price;
    public View unaffordableOverlay;
    public View purchasedOverlay;
    public RewardItem reward;
    public RewardShopFragment fragment;

    public RewardItemViewHolder(RewardShopFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.image = itemView.findViewById(R.id.reward_image);
        this.price = itemView.findViewById(R.id.reward_price);
        this.purchasedOverlay = itemView.findViewById(R.id.purchased_overlay);
        this.unaffordableOverlay = itemView.findViewById(R.id.unaffordable_overlay);
        itemView.setOnClickListener((v) -> {
            RewardItem reward = this.reward;
            if (reward != null && !fragment.isOwned(reward) && fragment.canAfford(reward)) {
                String rewardType = reward.getRewardType();
                ProfileItemType type = null;
                // The reward's type string is matched, ignoring case, against each
                // ProfileItemType's profileItemString. A type with no match opens no popup.
                for (ProfileItemType current : ProfileItemType.values()) {
                    if (rewardType.equalsIgnoreCase(current.profileItemString)) {
                        type = current;
                        break;
                    }
                }

                if (type != null) {
                    // The storage base string resource and the stock image path are joined as they
                    // are, with no separator added.
                    String imageUrl = fragment.mActivity.getString(R.string.engagement_storage_url) + reward.getStockImageUrl();
                    PopupDialogFragment frag = PopupDialogFragment.newInstance(fragment.mActivity.getString(R.string.purchase_popup_title), "", fragment.mActivity.getString(android.R.string.cancel), fragment.mActivity.getString(R.string.app_yes), imageUrl, fragment.mActivity.getApplicationContext());
                    frag.setItemType(type);
                    frag.reward = reward;
                    frag.show(fragment.mActivity.getSupportFragmentManager(), "RewardsFragment");
                    BusProvider.bus.post(frag);
                    // The listener is attached after the popup is shown and posted on the bus.
                    frag.acceptListener = new RewardPurchaseCallback(fragment, this);
                }
            }
        });
    }
}
