/*
 * Shows a list of sponsor cards in a RecyclerView, one card image per sponsor. Each card is loaded
 * by URL through Picasso, or falls back to a bundled card when a sponsor has no URL. A
 * SponsorImageCallback then reports the load outcome to the listener given at construction.
 */
package app.dashboard.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import com.squareup.picasso.RequestCreator;

import com.talvario.drivewell.R;
import com.teltario.drivingapp.ui.onboarding.Sponsor;
import com.squareup.picasso.Picasso;

import app.engagement.state.OnProfileItemActionListener;
import app.onboarding.AvatarSelectListener;
import app.onboarding.ContestSelectionViewHolder;

import java.util.ArrayList;

public class SponsorAdapter extends RecyclerView.Adapter {

    public ArrayList<Sponsor> sponsors = null;
    public AvatarSelectListener presenter;
    public OnProfileItemActionListener selectionCallback;

    /**
     * The listener serves both as the view holders' selection listener and as the load callback
     * target. It must also implement OnProfileItemActionListener, or the cast here throws.
     */
    public SponsorAdapter(ArrayList<Sponsor> sponsorList, AvatarSelectListener contestListener) {
        sponsors = sponsorList;
        presenter = contestListener;
        selectionCallback = (OnProfileItemActionListener) contestListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        int count = 0;

        if (sponsors != null) {
            count = sponsors.size();
        }

        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContestSelectionViewHolder contestViewHolder = (ContestSelectionViewHolder) holder;
        // Positions are bounded by getItemCount, so sponsors is non-null whenever a row is bound.
        String cardUrl = sponsors.get(position).getImageUrl();

        Context context = contestViewHolder.itemView.getContext();
        if (cardUrl == null) {
            contestViewHolder.cardImage.setImageResource(R.drawable.join_community_card);
        } else {
            RequestCreator request = Picasso.with(context).load(cardUrl);
            // noFade shows the loaded image at once instead of fading it in.
            request.noFade();
            request.into(contestViewHolder.cardImage, new SponsorImageCallback(this));
        }

        // The transparent background and visibility are reset on each bind, after the load has
        // started.
        contestViewHolder.cardImage.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        contestViewHolder.cardImage.setVisibility(View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contest_selection_item, parent, false);
        return new ContestSelectionViewHolder(rowView, presenter);
    }
}
