/*
 * Holds one shop section: a title and a nested grid of that section's rewards, four per row. The
 * rewards list is created once here and given to RewardItemAdapter. RewardSectionAdapter refills
 * this same list on every bind, so the field must not be replaced with another list.
 */
package app.rewards;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvario.drivewell.R;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;

import java.util.ArrayList;
import java.util.List;

public class RewardSectionViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public RecyclerView rewardsRecycler;
    public List<RewardItem> rewards;
    public RewardItemAdapter adapter;
    public RewardShopFragment fragment;

    public RewardSectionViewHolder(RewardShopFragment fragment, View itemView) {
        super(itemView);
        this.rewards = new ArrayList<>();
        this.title = itemView.findViewById(R.id.section_title);
        this.rewardsRecycler = itemView.findViewById(R.id.rewards_recycler);
        this.fragment = fragment;
        this.adapter = new RewardItemAdapter(this.fragment, this.rewards);
        this.rewardsRecycler.setAdapter(this.adapter);
        this.rewardsRecycler.setLayoutManager(new GridLayoutManager(this.fragment.getActivity(), 4));
        // The grid's size does not depend on its adapter's contents, so item changes do not
        // trigger a new measure of the grid.
        this.rewardsRecycler.setHasFixedSize(true);
    }
}
