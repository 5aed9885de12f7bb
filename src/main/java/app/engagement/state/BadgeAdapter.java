/*
 * Binds a list of Badge values into grid cells for a RecyclerView. onCreateViewHolder inflates
 * badge_item and builds a BadgeViewHolder that carries the model, the activity and this adapter.
 * onBindViewHolder then fills that holder for one position. It first swaps the badge for the copy
 * MarketingMaterialsManager fills in, when one is returned. It then sets the title, the progress
 * view chosen by the holder's displayAsBar flag, and the badge image.
 */
package app.engagement.state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.MarketingMaterialsManager;
import com.talvario.drivewell.app.TabActivity;
import com.talvario.sdk.Model;
import com.talvario.sdk.types.Badge;

import app.achievements.holders.BadgeViewHolder;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class BadgeAdapter extends RecyclerView.Adapter {
  public List<Badge> badges;
  public Model model;
  public TabActivity activity;

  public BadgeAdapter(Model model, TabActivity activity, List<Badge> badges) {
    this.badges = badges;
    this.model = model;
    this.activity = activity;
  }

  @Override
  public int getItemCount() {
    // A null list shows an empty grid rather than throwing.
    if (badges == null) {
      return 0;
    } else {
      return badges.size();
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    // The cast relies on every holder coming from onCreateViewHolder below.
    BadgeViewHolder holder = (BadgeViewHolder) viewHolder;
    Badge badge = badges.get(i);

    // When fill returns null the unfilled badge is kept, so the cell still shows the original
    // values.
    Badge localizedBadge = MarketingMaterialsManager.get(holder.context).fill(badge);
    if (localizedBadge != null) {
      badge = localizedBadge;
    }

    if (badge.title == null) {
      holder.badgeTitle.setText(R.string.badge_title_not_available);
    } else {
      holder.badgeTitle.setText(badge.title);
    }

    // displayAsBar picks one of two progress views. The other is set GONE so a recycled holder
    // never shows both.
    if (holder.displayAsBar) {
      holder.progressBar.setProgress(badge.progress);
      // Secondary progress is fixed at 100 whatever the badge's own progress is.
      holder.progressBar.setSecondaryProgress(100);
      holder.progressBar.setVisibility(View.VISIBLE);
      holder.progressImage.setVisibility(View.GONE);
    } else {
      holder.ratingAdapter.setProgress(badge.progress, holder.progressImage);
      holder.progressImage.setVisibility(View.VISIBLE);
      holder.progressBar.setVisibility(View.GONE);
    }

    // Achieved badges load achievedUrl through Picasso, scaled to fit the image view. Unachieved
    // ones always show the no-data drawable.
    if (badge.isAchieved()) {
      // The badge is achieved
      final RequestCreator imageRequest = holder.picasso.load(badge.achievedUrl);
      imageRequest.fit();
      imageRequest.into(holder.badgeImage, null);
      holder.picasso.setIndicatorsEnabled(false);

      // With a null URL the placeholder is set after the load request, so the cell ends on the
      // no-data drawable.
      if (badge.achievedUrl == null) {
        holder.badgeImage.setImageResource(R.drawable.achievement_no_data);
      }
    } else {
      // Badge's not achieved
      holder.badgeImage.setImageResource(R.drawable.achievement_no_data);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    // attachToRoot is false because RecyclerView attaches item views itself.
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.badge_item, viewGroup, false);
    return new BadgeViewHolder(view, model, activity, this);
  }
}
