/*
 * Binds one achievement badge cell in a RecyclerView and opens a detail dialog when the cell is
 * tapped. The constructor caches the cell's views and reads a boolean resource that picks bar or
 * rating-style progress. A tap looks up the badge at the holder's adapter position in the badge
 * list the shared BadgeAdapter holds. It then builds a BadgeDialog from that badge, shows it and
 * posts the dialog on the event bus.
 */
package app.achievements.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvario.drivewell.R;
import com.talvario.drivewell.adapters.RatingBarAdapter;
import com.talvario.drivewell.app.TabActivity;
import com.talvario.drivewell.widgets.BadgeDialog;
import com.talvario.sdk.Model;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.Badge;
import com.squareup.picasso.Picasso;

import app.engagement.state.BadgeAdapter;

import java.util.List;

public class BadgeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final BadgeAdapter badgeAdapter;
    public ImageView badgeImage;
    public TextView badgeTitle;
    public ImageView progressImage;
    public ProgressBar progressBar;
    public RatingBarAdapter ratingAdapter;
    /**
     * Comes from the displayBadgeProgressAsBar resource; when false, the constructor also creates
     * ratingAdapter.
     */
    public boolean displayAsBar;
    public final TabActivity activity;
    public final Model model;
    public Context context;
    public final Picasso picasso;

    public BadgeViewHolder(View itemView, Model model,
                           TabActivity activity, BadgeAdapter badgeAdapter) {
        super(itemView);
        itemView.setOnClickListener(this);

        this.context = activity;
        this.picasso = Picasso.with(context.getApplicationContext());

        this.badgeImage = (ImageView) itemView.findViewById(R.id.badge_image);
        this.badgeTitle = (TextView) itemView.findViewById(R.id.badge_title);
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.badge_progressbar_bar);
        this.progressImage = (ImageView) itemView.findViewById(R.id.badge_progressbar_image);
        this.activity = activity;
        this.model = model;
        this.badgeAdapter = badgeAdapter;
        this.displayAsBar = this.activity.getResources().getBoolean(R.bool.displayBadgeProgressAsBar);
        if (!displayAsBar){
            // ratingAdapter exists only in the non-bar mode, so it stays null when displayAsBar is
            // true.
            this.ratingAdapter = new RatingBarAdapter(this.activity, R.drawable.pin_above_rating_no_data);
        }
    }

    @Override
    public void onClick(View v) {

        int position = this.getAdapterPosition();
        // The list belongs to the adapter, so the holder reads the badge at click time rather than
        // keeping its own copy.
        List<Badge> badges = this.badgeAdapter.badges;
        Badge displayedBadge = badges == null ? null : badges.get(position);
        FragmentManager fm = this.activity.getSupportFragmentManager();
        DialogFragment bd = BadgeDialog.newInstance(displayedBadge.title,
                displayedBadge.text,
                displayedBadge.achievedUrl,
                displayedBadge.summary,
                displayedBadge.isAchieved(), this.activity.getApplicationContext(), model, activity.isShareEnabled());

        // The dialog is shown before it is posted, so bus subscribers receive a dialog that has
        // already been added to the fragment manager.
        bd.show(fm, "AchievementsViewHolder");
        BusProvider.bus.post(bd);
    }

}
