/*
 * Binds avatar RewardItems from a list it shares with AvatarSelectionFragment into a RecyclerView
 * grid, loads each image with Picasso and marks the owner's selected position. Each holder is
 * created with the owner so its click handler can change the selection. Binding stores the
 * position and reward on the holder for that handler.
 */
package app.onboarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvario.drivewell.R;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class AvatarAdapter extends RecyclerView.Adapter {

    public AvatarSelectionFragment owner;
    /**
     * The same list object the fragment fills in place, so notifying this adapter after a change
     * is enough.
     */
    public ArrayList<RewardItem> rewards;

    public AvatarAdapter(AvatarSelectionFragment owner, ArrayList<RewardItem> rewards) {
        this.owner = owner;
        this.rewards = rewards;
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        AvatarViewHolder viewHolder = (AvatarViewHolder)v;
        RewardItem reward = rewards.get(position);
        Context context = viewHolder.itemView.getContext();

        // Saved for AvatarViewHolder.onClick, which copies it into the owner's selectedPosition.
        viewHolder.position = position;
        viewHolder.reward = reward;
        Picasso picasso = Picasso.with(context);
        picasso.setIndicatorsEnabled(false);
        // The URL is the storage base string resource followed by the reward's image path; it
        // loads with no fade, no placeholder and no callback.
        RequestCreator request = picasso.load(context.getString(R.string.engagement_storage_url)
                .concat(reward.getImageUrl()));
        request.noFade();
        request.noPlaceholder();
        request.into(viewHolder.avatarImage, null);

        // Selection highlight.
        boolean selected = viewHolder.position == viewHolder.owner.getSelectedPosition();
        // Resource 0 clears the background, so a rebound holder loses a highlight left from an
        // earlier selection.
        viewHolder.selectedView.setBackgroundResource(selected ? R.drawable.yellow_highlight : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_avatar, parent, false);

        return new AvatarViewHolder(owner, itemView);
    }
}
