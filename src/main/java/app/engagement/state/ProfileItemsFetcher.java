/*
 * Builds the flat list of profile items: a separator, avatar frames, a separator, frame rewards, a
 * separator, background rewards. Avatars come from the repository cache or an API call.
 * addAvatarRewards then calls loadRewards, which either builds at once from cached user rewards or
 * fetches them first. buildProfileItems sorts the rewards into groups, prefetches their images and
 * assembles the list. mProfileItemsList is filled in place, possibly on an io thread, so
 * getAllProfileItems may hand it out empty and it fills later. The static itemsCleared flag makes
 * the next getAllProfileItems reset and rebuild.
 */
package app.engagement.state;

import android.util.Log;

import com.talvario.sdk.CLog;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;
import com.teltario.drivingapp.profile.ProfileItemType;
import com.squareup.picasso.Picasso;

import app.contest2.AvatarsSaver;
import app.contest2.ConsumerRewardsManager;
import app.contest2.ConsumerUserManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProfileItemsFetcher {

  /**
   * Set once by getInstance. Later getInstance calls ignore their arguments.
   */
  public static ProfileItemsFetcher instance;

  public ConsumerUser consumerUser;
  public List<RewardItem> mProfileItemsList;
  /**
   * Static, so setting it anywhere makes the instance's next getAllProfileItems clear and rebuild.
   */
  public static boolean itemsCleared = false;
  public ConsumerRewardsManager rewardsRepository;
  public Disposable mRewardsDisposable;
  public Disposable mAvatarsDisposable;
  /**
   * frames holds avatar rewards. frameItems holds frame rewards led by the default gray frame, and
   * backgroundItems holds background rewards led by the default blue background.
   */
  public List<RewardItem> frames;
  public List<RewardItem> frameItems;
  public List<RewardItem> backgroundItems;
  public Picasso picasso;
  public String userId;

  public ProfileItemsFetcher(ConsumerUserManager consumerUserManager, ConsumerRewardsManager rewardsRepository, Picasso picasso, String userId) {
    // A null manager returns here and leaves every instance field null.
    if (consumerUserManager == null) {
      CLog.e("FetchProfileItems", "consumerUserManager is null, can't fetch any user data. Backing Off. This is unexpected behavior", null);
      return;
    }
    this.userId = userId;
    this.picasso = picasso;
    consumerUser = consumerUserManager.consumerUser;
    this.rewardsRepository = rewardsRepository;
    frames = new ArrayList<>();
    frameItems = new ArrayList<>();
    RewardItem grayFrame = RewardItem.getDefaultGrayFrame();
    // The lists were just created empty, so each default is always inserted at index 0.
    if (!frameItems.contains(grayFrame)) {
      frameItems.add(0, grayFrame);
    }
    backgroundItems = new ArrayList<>();
    RewardItem defaultBlueBackground = RewardItem.getDefaultBlueBackground();
    if (!backgroundItems.contains(defaultBlueBackground)) {
      backgroundItems.add(0, defaultBlueBackground);
    }
    mProfileItemsList = new ArrayList<>();
    if (this.rewardsRepository != null) {
      // Cached avatars are added on this thread. Otherwise they are fetched, saved through
      // AvatarsSaver and handed to addAvatarRewards on an io thread. Without a repository, the
      // constructor never reaches loadRewards.
      if (!this.rewardsRepository.avatars.isEmpty()) {
        addAvatarRewards(this.rewardsRepository.avatars);
      } else {
        mAvatarsDisposable = this.rewardsRepository.api.getAvatars()
            .map(new AvatarsSaver(this.rewardsRepository))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(this::addAvatarRewards,
                throwable -> {
                  if (throwable != null) {
                    CLog.e("FetchProfileItems", " mAvatarsDisposable: " + throwable.getMessage(), null);
                  } else {
                    CLog.e("FetchProfileItems", " mAvatarsDisposable: Error while fetching Avatars", null);
                  }
                });
      }
    }
  }

  /**
   * userId and picasso come in the opposite order from the constructor and are passed to it in its
   * own order.
   */
  public static ProfileItemsFetcher getInstance(ConsumerUserManager consumerUserManager, ConsumerRewardsManager rewardsRepository, String userId, Picasso picasso) {
    if (instance == null) {
      instance = new ProfileItemsFetcher(consumerUserManager, rewardsRepository, picasso, userId);
    }
    return instance;
  }

  /**
   * Does nothing without a consumer user and a repository.
   */
  public final void loadRewards() {

    if (consumerUser != null && rewardsRepository != null) {
      final List<RewardItem> mRewards = rewardsRepository.userRewards;

      if (mRewards != null && !mRewards.isEmpty()) {
        // Non-empty cached rewards are built at once.
        buildProfileItems();
      } else {
      // The emitted value is ignored, because buildProfileItems reads
      // rewardsRepository.userRewards itself.
      mRewardsDisposable = rewardsRepository.fetchUserRewards()
          .subscribeOn(Schedulers.io())
          .observeOn(Schedulers.io())
          .subscribe(ignore -> buildProfileItems(),
              throwable -> {
                if (throwable != null) {
                  Log.e("FetchProfileItems", " mRewardsDisposable: " + throwable.getMessage());
                } else {
                  Log.e("FetchProfileItems", " error fetching rewards");
                }
              });
      }
    }
  }

  public synchronized List<RewardItem> getAllProfileItems() {
    // Never returns null. An empty list is kept, so earlier holders see the items added later.
    if (mProfileItemsList == null || mProfileItemsList.size() <= 0) {
      // An empty list is logged as an error but still returned.
      CLog.e("FetchProfileItems", "mProfileItemsList is null or empty while getting all profile items", null);
      if (mProfileItemsList == null)
        mProfileItemsList = new ArrayList<>();
    }

    // The reset clears all three lists, restores both defaults at index 0, then lets loadRewards
    // rebuild into the same list object.
    if (itemsCleared) {
      itemsCleared = false;
      mProfileItemsList.clear();
      frameItems.clear();
      backgroundItems.clear();

      ensureDefaultGrayFrame();
      ensureDefaultBlueBackground();

      loadRewards();
      return mProfileItemsList;
    } else {
      return mProfileItemsList;
    }
  }

  /**
   * Reads rewardsRepository.userRewards; a null list leaves everything unchanged.
   */
  public final void buildProfileItems() {
    List<RewardItem> userRewards = rewardsRepository.userRewards;

    if (userRewards == null) {
      return;
    }

    for (int i = 0; i < userRewards.size(); i++) {
      // A reward whose type matches the FRAMES string, ignoring case, goes to frameItems, and one
      // matching BACKGROUND goes to backgroundItems. Any other typed reward goes to neither, but
      // its image is still prefetched.
      if (userRewards.get(i) != null && userRewards.get(i).getRewardType() != null) {
        if (userRewards.get(i).getRewardType().equalsIgnoreCase(ProfileItemType.FRAMES.profileItemString)) {
          frameItems.add(userRewards.get(i));
        } else if (userRewards.get(i).getRewardType().equalsIgnoreCase(ProfileItemType.BACKGROUND.profileItemString)) {
          backgroundItems.add(userRewards.get(i));
        }

        if (picasso != null) {
          picasso.load(buildImageUrl(userRewards.get(i).getImageUrl()))
              .fetch();
        }
      }
    }

    // The list is assembled only while it is empty. A later build still appends to frameItems and
    // backgroundItems but leaves the list as it was until a reset empties it. With 2 avatars, gray
    // frame plus 1 frame reward, and the blue background alone, the list is separator 0, 2
    // avatars, separator 1, 2 frames, separator 2, 1 background, 8 items in all.
    if (mProfileItemsList.size() == 0) {
      mProfileItemsList.add(new RewardItem(true, 0));
      mProfileItemsList.addAll(frames);
      mProfileItemsList.add(new RewardItem(true, 1));
      mProfileItemsList.addAll(frameItems);
      mProfileItemsList.add(new RewardItem(true, 2));
      mProfileItemsList.addAll(backgroundItems);
    }

    // On the cached path this disposes whatever subscription an earlier fetch left, if any.
    if (mRewardsDisposable != null) {
      mRewardsDisposable.dispose();
    }
  }

  /**
   * A null list returns before loadRewards, so no rewards get built on this path.
   */
  public final void addAvatarRewards(List<RewardItem> items) {
    if (items == null) {
      return;
    }

    if (frames == null) {
      frames = new ArrayList<>();
    }
    for (int i = 0; i < items.size(); i++) {
      frames.add(items.get(i));
      if (picasso != null) {
        // Avatars without an image URL are still added to frames, just not prefetched.
        if(items.get(i).getImageUrl() != null) {
          picasso.load(buildImageUrl(items.get(i).getImageUrl()))
              .fetch();
        }
      }
    }

    loadRewards();

    if (mAvatarsDisposable != null) {
      mAvatarsDisposable.dispose();
    }
  }

  /**
   * Prefixes userId to the given path, so userId "u" and path "/a.png" give "u/a.png". A null path
   * gives null.
   */
  public final String buildImageUrl(String appendedUrlString) {
    if (appendedUrlString == null) {
      return null;
    }
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(userId).append(appendedUrlString);
    return stringBuilder.toString();
  }

  /**
   * Both ensure methods insert the default at the head only when the list lacks an equal item.
   */
  public final void ensureDefaultBlueBackground() {
    RewardItem defaultBlueBackground = RewardItem.getDefaultBlueBackground();
    if (!backgroundItems.contains(defaultBlueBackground)) {
      backgroundItems.add(0, defaultBlueBackground);
    }
  }

  public final void ensureDefaultGrayFrame() {
    RewardItem defaultGrayFrame = RewardItem.getDefaultGrayFrame();
    if (!frameItems.contains(defaultGrayFrame)) {
      frameItems.add(0, defaultGrayFrame);
    }
  }
}
