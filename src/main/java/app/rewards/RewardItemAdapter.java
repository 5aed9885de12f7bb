/*
 * Binds each RewardItem in the list to a RewardItemViewHolder and asks the owning
 * RewardShopFragment whether the reward is owned or affordable. The holder keeps the reward it now
 * shows. The image loads asynchronously from the storage base URL joined with the reward's image
 * path.
 */
package app.rewards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talvario.drivewell.R;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;

import java.util.List;

/** The grid of one shop section: each reward with its price, marked when owned or unaffordable. */
public class RewardItemAdapter extends RecyclerView.Adapter<RewardItemViewHolder> {
    private final RewardShopFragment fragment;
    private final List<RewardItem> rewards;

    public RewardItemAdapter(RewardShopFragment fragment, List<RewardItem> rewards) {
        this.fragment = fragment;
        this.rewards = rewards;
    }

    @Override
    public RewardItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward, parent, false);
        return new RewardItemViewHolder(fragment, itemView);
    }

    @Override
    public void onBindViewHolder(RewardItemViewHolder holder, int position) {
        RewardItem reward = rewards.get(position);
        holder.reward = reward;
        // %,d groups thousands by the default locale, so a price of 12500 shows as 12,500 in an
        // English locale before it goes into reward_price.
        holder.price.setText(fragment.getString(R.string.reward_price, String.format("%,d", reward.price())));
        boolean owned = fragment.isOwned(reward);
        holder.purchasedOverlay.setVisibility(owned ? View.VISIBLE : View.GONE);
        // The unaffordable overlay shows only on rewards not already owned, so an owned reward
        // never carries both overlays.
        holder.unaffordableOverlay.setVisibility(!owned && !fragment.canAfford(reward) ? View.VISIBLE : View.GONE);
        // The image path is appended directly to the storage URL string with no separator added,
        // and Picasso fills the ImageView when the download finishes.
        Picasso.with(holder.itemView.getContext())
                .load(fragment.getString(R.string.engagement_storage_url) + reward.getImageUrl())
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }
}
