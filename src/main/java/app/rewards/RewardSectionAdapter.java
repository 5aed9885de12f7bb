/*
 * Outer list adapter of the reward shop, with one row per section. A row's type and its reward
 * list come from the same index of two parallel lists shared by reference with the fragment.
 * Binding copies the section's rewards into the row holder's own list, refreshes its inner grid,
 * and picks a header by type. Because the lists are shared, the fragment updates rows by clearing
 * and refilling them and then calling notifyDataSetChanged.
 */
package app.rewards;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvario.drivewell.R;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;
import com.teltario.drivingapp.profile.ProfileItemType;

import java.util.List;

public class RewardSectionAdapter extends RecyclerView.Adapter {
    public List<ProfileItemType> sectionTypes;
    public List<List<RewardItem>> sectionRewards;
    public RewardShopFragment fragment;

    public RewardSectionAdapter(RewardShopFragment fragment, List<ProfileItemType> types, List<List<RewardItem>> rewards) {
        this.sectionTypes = types;
        this.fragment = fragment;
        this.sectionRewards = rewards;
    }

    @Override
    public int getItemCount() {
        // The count comes from sectionRewards alone, so sectionTypes must be at least as long, or
        // sectionTypes.get(position) throws.
        return sectionRewards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        RewardSectionViewHolder holder = (RewardSectionViewHolder)baseHolder;
        List<RewardItem> items = sectionRewards.get(position);
        ProfileItemType type = sectionTypes.get(position);
        // Clearing and refilling keeps the list object that the inner adapter was built with, so
        // its notifyDataSetChanged sees the new items.
        holder.rewards.clear();
        holder.rewards.addAll(items);
        TextView headerView = holder.title;
        Context context = holder.itemView.getContext();
        switch(type) {
            case FRAMES:{
                headerView.setText(context.getString(R.string.section_border));
                break;
            }
            case BACKGROUND:{
                headerView.setText(context.getString(R.string.section_backgrounds));
                break;
            }
            // Types other than FRAMES and BACKGROUND get the empty string resource as their
            // header.
            default:{
                headerView.setText(context.getString(R.string.empty));
            }
        }
        headerView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        holder.adapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_reward_section, parent, false);
        return new RewardSectionViewHolder(this.fragment, itemView);
    }
}
