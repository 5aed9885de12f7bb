/*
 * Tells the grid ProfileFragment builds how many spans each profile item takes. It reads the
 * fragment's current rewardItems on every call.
 */
package app.engagement.state;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.List;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
  public final ProfileFragment profileFragment;

  public HeaderSpanSizeLookup(ProfileFragment profileFragment) {
    this.profileFragment = profileFragment;
  }

  @Override
  public int getSpanSize(int position) {
    if (ProfileFragment.getRewardItems(profileFragment) != null) {
      // A header item takes all 4 spans, so it sits alone on its row. Positions past the end, null
      // items and other items take 1. With items [header, frame, frame], position 0 gets 4 and
      // position 5 gets 1.
      return ProfileFragment.getRewardItems(profileFragment).size() > position &&
          ProfileFragment.getRewardItems(profileFragment).get(position) != null &&
          ProfileFragment.getRewardItems(profileFragment).get(position).isHeaderRewardItem() ? 4 : 1;
    } else {
      return 1;
    }
  }
}
