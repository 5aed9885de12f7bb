/*
 * Shows the user's profile header, a grid of reward items and a grid of badges. onCreate sets the
 * layout, title and bold typeface. onActivityCreated wires the header click and fills the rewards
 * grid from the ProfileItemsFetcher the application creates. Each onResume registers a bus
 * subscriber, pulls the profile and, when badges are enabled, requests them. Both profile paths
 * end in processProfileChanges, and badge results end in onBadgesChanged. onPause unregisters the
 * subscriber, so bus profile events arrive only between resume and pause.
 */
package app.engagement.state;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.DwApp;
import com.talvario.drivewell.app.DwFragment;
import com.talvario.sdk.CLog;
import com.talvario.sdk.PassThruRequester;
import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.types.Badge;
import com.talvario.sdk.types.BadgesResponse;
import com.talvario.sdk.types.Profile;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;
import com.teltario.drivingapp.ui.FragmentHostActivity;

import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Objects;

/**
 * A fragment showing the user's profile, profile items and achievements.
 */
public class ProfileFragment extends DwFragment {

  /**
   * Shared with HeaderSpanSizeLookup through getRewardItems. It is the same list object the
   * fetcher returns, so items the fetcher adds later are in it too.
   */
  public List<RewardItem> rewardItems;

  public BadgeAdapter badgeAdapter;
  public ProfileSectionAdapter rewardsAdapter;
  public ProfileItemsFetcher profileItemsFetcher;
  public Typeface typeface;
  /**
   * Held in a field so the instance registered in onResume is the same one unregistered in
   * onPause.
   */
  public ProfileBusSubscriber busSubscriber = new ProfileBusSubscriber();

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Tapping the header opens EditProfileFragment by name through the host activity.
    mFragmentView.findViewById(R.id.profile_header_safest_driver).setOnClickListener((view) ->
        mActivity.showFragment("EditProfileFragment"));
    View achievementsLayout = mFragmentView.findViewById(R.id.header_achievements);
    TextView achievementsText = achievementsLayout.findViewById(R.id.title_text_view);
    // requireNonNull throws if the fragment has no context at this point.
    achievementsText.setText(Objects.requireNonNull(getContext()).getResources().getString(R.string.profile_achievements_title));
    // typeface was created in onCreate, which runs before this method.
    achievementsText.setTypeface(typeface);

    // Returning here leaves the rewards grid with no layout manager or adapter.
    if (mActivity == null) {
      CLog.e("ProfileFragment", "Can't do anything in this case, mActivity is null somehow. Simply returning so that app does not crash.", null);
      return;
    }
    DwApplication application = (DwApplication) mActivity.getApplication();
    // A null fetcher skips the grid setup below.
    profileItemsFetcher = application.createEngagementStorage();

    if (profileItemsFetcher != null) {
      List<RewardItem> allProfileItems = profileItemsFetcher.getAllProfileItems();
      if (allProfileItems != null) {
        rewardItems = allProfileItems;
        // An existing adapter is reused and keeps the list it was built with, even if rewardItems
        // now points to another list.
        if (rewardsAdapter == null) {
          rewardsAdapter = new ProfileSectionAdapter(rewardItems, mActivity);
        }

        RecyclerView profileSectionView = mFragmentView.findViewById(R.id.profile_recycler_view);
        // Four spans per row. HeaderSpanSizeLookup gives a header all four.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);

        manager.setSpanSizeLookup(new HeaderSpanSizeLookup(this));
        profileSectionView.setLayoutManager(manager);
        profileSectionView.setAdapter(rewardsAdapter);
      }
    }
  }

  /**
   * Reached from BadgesObserver through handleBadgesResponse. A null response is ignored.
   */
  public final void onBadgesChanged(BadgesResponse response) {
    if (response == null) {
      return;
    }

    CLog.v("ProfileFragment", "onBadgesChanged success=" + response.isSuccess + " cached=" +
            response.isCached());

    // A fragment that is not added has no view to update, so the response is dropped.
    if (!isAdded()) {
      return;
    }

    List<Badge> badges = response.badges;

    RecyclerView achievementsView = mFragmentView.findViewById(R.id.achievements_recycler_view);
    // Badges are hidden when the enableBadges resource is false. With a null mActivity this
    // evaluates to false, so the grid is shown.
    boolean semiLive = (mActivity != null) && !mActivity.getResources().getBoolean(R.bool.enableBadges);
    if (semiLive) {
      CLog.v("ProfileFragment", "Hiding achievements in semi-live mode");
      achievementsView.setVisibility(View.GONE);
    } else {
      // Three badges per row. A new layout manager is set on every response.
      achievementsView.setLayoutManager(new GridLayoutManager(getContext(), 3));

      // Each non-null badge list gets a new adapter; a null list keeps the one shown.
      if (badges != null) {
        badgeAdapter = new BadgeAdapter(mModel, mActivity, badges);
      }

      // If the first response carries a null list, badgeAdapter is still null and the view gets no
      // adapter.
      achievementsView.setAdapter(badgeAdapter);
    }
  }

  /**
   * These static accessors let the helper classes in this package read the fields and call
   * onBadgesChanged.
   */
  public static DwApp getActivity(ProfileFragment p) {
    return p.mActivity;
  }

  public static List<RewardItem> getRewardItems(ProfileFragment p) {
    return p.rewardItems;
  }

  public static void handleBadgesResponse(ProfileFragment p, BadgesResponse r) {
    p.onBadgesChanged(r);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mLayoutResId = R.layout.fragment_profile_sd;
    mTitleResId = R.string.menu_profile;
    // Bold secondary font asset named by a string resource. It is used for the achievements title
    // and the username.
    typeface = Typeface.createFromAsset(Objects.requireNonNull(getActivity()).getAssets(), getActivity().getString(R.string.secondary_font_bold));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // System.gc only requests a collection, and the runtime may ignore it.
    rewardItems = null;
    typeface = null;
    System.gc();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    CLog.e("ProfileFragment", "onLowMemory Called", null);
    // With rewardsAdapter null, the next onActivityCreated builds a new one from the current
    // rewardItems.
    rewardsAdapter = null;
    badgeAdapter = null;
    System.gc();
  }

  @Override
  public void onPause() {
    // Unregistering before super.onPause stops bus profile events during the pause.
    BusProvider.bus.unregister(busSubscriber);
    super.onPause();
    // The fetcher reference is obtained again from the application in onActivityCreated.
    profileItemsFetcher = null;
  }

  @Override
  public void onResume() {
    super.onResume();

    BusProvider.bus.register(busSubscriber);

    // The pulled profile arrives through ProfileNetworkCallback.post, which calls
    // processProfileChanges just as the bus subscriber does.
    mModel.getAccountManager().pullProfile(null, new ProfileNetworkCallback(this));

    if (mActivity instanceof FragmentHostActivity) {
      mActivity.setDisplayHomeAsUpEnabled(true);
    }

    // The same enableBadges flag is what onBadgesChanged checks to hide the grid.
    boolean enabled = getResources().getBoolean(R.bool.enableBadges);
    if (enabled) {
      PassThruRequester.get(mActivity).get("/mobile/v3/get_badges", BadgesResponse.class, new BadgesObserver(this));
    }
  }



  /**
   * A null profile hides the whole header.
   */
  public void processProfileChanges(final Profile p) {
    CLog.d("ProfileFragment", "onProfileChanged: " + p);

    if (p == null ) {
      mFragmentView.findViewById(R.id.profile_header_safest_driver).setVisibility(View.GONE);
      return;
    }
    TextView username = mFragmentView.findViewById(R.id.username_text_profile);
    TextView email = mFragmentView.findViewById(R.id.email_text_profile);

    username.setTypeface(typeface);

    // Only a successful or cached profile changes the text. Any other profile leaves the previous
    // text, and only the typeface is applied.
    if (p.isSuccess || p.isCached()) {
      CLog.d("ProfileFragment", "username: " + p.username);
      String mUsername = p.username;
      // Null fields become empty strings so text from an earlier profile does not linger.
      if(mUsername != null) {
        username.setText(mUsername);
      } else {
        username.setText("");
      }

      String mEmail = p.email;
      if(mEmail != null) {
        email.setText(mEmail);
      } else {
        email.setText("");
      }
    }
  }

  class ProfileBusSubscriber {

    public ProfileBusSubscriber() {
    }

    @Subscribe
    public void onProfileChanged(final Profile p) {
      processProfileChanges(p);
    }

  }
}
