/*
 * Shows reward items (avatars, borders, backgrounds) under section headers in a RecyclerView and
 * lets the user change which item of each kind is equipped. The equippedItems map holds, per kind,
 * the equipped reward id and the adapter position where that item was last bound. Binding reads
 * and refreshes this map to place check marks. A tap goes through onItemSelected, which stores the
 * tapped position and opens a confirmation popup with this adapter as its accept listener. onRetry
 * then rewrites the map, updates the cached ConsumerUser, rebinds the old and new rows and sends
 * the user to the backend.
 */
package app.engagement.state;

import android.graphics.Typeface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.talvario.drivewell.R;
import com.talvario.drivewell.app.TabActivity;
import com.talvario.sdk.CLog;
import com.talvario.sdk.ConnectionManager;
import com.talvario.sdk.bus.BusProvider;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltario.drivingapp.DwApp;
import com.teltario.drivingapp.DwApplication;
import com.teltario.drivingapp.engagement.apiModels.ConsumerUser;
import com.teltario.drivingapp.engagement.apiModels.RewardItem;
import com.teltario.drivingapp.profile.ProfileItemType;
import com.squareup.picasso.Picasso;

import app.contest2.ConsumerUserManager;
import app.achievements.holders.TitleViewHolder;
import app.achievements.holders.SelectableImageViewHolder;
import app.contest.PopupDialogFragment;
import com.squareup.picasso.RequestCreator;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds two view types: 1 for header rows, built as TitleViewHolder, and 0 for selectable reward
 * rows, built as SelectableImageViewHolder.
 */
public class ProfileSectionAdapter extends RecyclerView.Adapter implements OnProfileItemActionListener {
    private static final String LOG_TAG = "ProfileFragment_SectionedRecyclerAdapter";

    public final Picasso picasso;
    public final TabActivity activity;
    /**
     * Mixed list of header and reward rows; a null list counts as empty in getItemCount.
     */
    public List<RewardItem> items;
    /**
     * A null id means the default item, whose reward id is -1, is equipped; a position of -1 means
     * that item's row has not been bound yet.
     */
    public Map<ProfileItemType, Pair<Integer, Integer>> equippedItems; //< Avatar: ID, position
    public ConsumerUserManager profileManager;
    /**
     * Starts at -2 so onRetry refuses to act before onItemSelected has stored a valid position.
     */
    public int selectedPosition = -2;

    /**
     * Seeds equippedItems from the current ConsumerUser. With no user, the avatar falls back to id
     * 1 and frames and backgrounds to null. Every position starts at -1 until binding finds the
     * matching row.
     */
    public ProfileSectionAdapter(List<RewardItem> items, TabActivity activity) {
        this.items = items;
        this.activity = activity;
        this.picasso = Picasso.with(activity.getApplicationContext());
        this.picasso.setIndicatorsEnabled(false);
        this.profileManager = ((DwApplication) activity.getApplication()).getPointsClient();
        this.equippedItems = new HashMap<>();

        ConsumerUser currentConsumerUser = profileManager.consumerUser;
        if (currentConsumerUser == null){
            CLog.d(LOG_TAG, "Consumer user is NULL");
        }
        equippedItems.put(ProfileItemType.AVATAR, new Pair<>((currentConsumerUser != null ? currentConsumerUser.avatarId() : 1), -1)); // Avatars default to 1
        equippedItems.put(ProfileItemType.FRAMES, new Pair<>((currentConsumerUser != null ? currentConsumerUser.frameId() : null), -1));
        equippedItems.put(ProfileItemType.BACKGROUND, new Pair<>((currentConsumerUser != null ? currentConsumerUser.getBackgroundId() : null), -1));
    }

    /**
     * Shows the check mark when the item matches the equipped id of this kind and records the
     * row's position. For example, with FRAMES equipped as (null, -1), a row with reward id -1 at
     * position 5 stores (null, 5). With (7, -1), id 7 at position 3 stores (7, 3). The check is
     * hidden only when it was visible, since reused holders may carry it from another row.
     */
    public final void updateSelectionState(RewardItem item, int position, SelectableImageViewHolder holder, ProfileItemType type) {
        Pair<Integer, Integer> equipped = equippedItems.get(type);
        // Kinds missing from the map get no check-mark handling at all.
        if (equipped == null) return;

        if (equipped.first == null && Integer.valueOf(-1).equals(item.getRewardId())) {
            equippedItems.put(type, new Pair<>(equipped.first, position));
            holder.checkImage.setVisibility(View.VISIBLE);
        } else if (equipped.first != null && equipped.first.equals(item.getRewardId())) {
            equippedItems.put(type, new Pair<>(equipped.first, position));
            holder.checkImage.setVisibility(View.VISIBLE);
        } else if (holder.checkImage.getVisibility() == View.VISIBLE) {
            holder.checkImage.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the storage base URL string resource with the relative image path; a null path gives
     * null, which callers pass to Picasso or the popup unchanged.
     */
    public final String buildImageUrl(String value) {
        if (value == null) return null;
        return activity.getString(R.string.engagement_storage_url) + value;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Header rows return 1 and all other rows return 0, matching the branch in
        // onCreateViewHolder.
        return items.get(position).isHeaderRewardItem() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectableImageViewHolder) {
            SelectableImageViewHolder selectableImageViewHolder = (SelectableImageViewHolder) holder;
            RewardItem item = items.get(position);

            // Null items, headers and items without a reward type leave the holder exactly as it
            // was last bound.
            if(item == null || item.isHeaderRewardItem() || item.getRewardType() == null) return;

            // Holders are reused across types: only background rows show the round image.
            selectableImageViewHolder.roundImage.setVisibility(View.GONE);
            selectableImageViewHolder.centerImage.setVisibility(View.VISIBLE);
            // Reward types are compared in upper case, so "avatar" and "Avatar" bind the same way.
            switch (item.getRewardType().toUpperCase()){
                case "AVATAR":
                    String url = item.getImageUrl();
                    if (url != null) {
                        // Avatar images fill the whole cell, and the center image's background is
                        // made fully transparent behind them.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                        );
                        selectableImageViewHolder.centerImage.setLayoutParams(layoutParams);
                        selectableImageViewHolder.centerImage.getBackground().setAlpha(0);

                        selectableImageViewHolder.frameImage.setImageDrawable(activity.getDrawable(R.drawable.border_avatar_small));

                        RequestCreator request = picasso.load(buildImageUrl(url));
                        request.fit();
                        request.into(selectableImageViewHolder.centerImage, null);

                        // Avatars do their own equipped check and only match a non-null equipped
                        // id, unlike borders and backgrounds, which go through
                        // updateSelectionState.
                        if (equippedItems != null) {
                            Pair<Integer, Integer> avatarEquip = equippedItems.get(ProfileItemType.AVATAR);
                            if(avatarEquip != null) {
                                if (avatarEquip.first != null && avatarEquip.first.equals(item.getRewardId())) {
                                    equippedItems.put(ProfileItemType.AVATAR, new Pair<>(avatarEquip.first, position));
                                    selectableImageViewHolder.checkImage.setVisibility(View.VISIBLE);
                                } else if (selectableImageViewHolder.checkImage.getVisibility() == View.VISIBLE){
                                    selectableImageViewHolder.checkImage.setVisibility(View.GONE);
                                }
                            }
                        }

                    }

                    break;
                case "BORDER":
                    if (item.getImageUrl() != null) {
                        RequestCreator borderRequest = picasso.load(buildImageUrl(item.getImageUrl()));
                        borderRequest.fit();
                        borderRequest.centerCrop();
                        borderRequest.into(selectableImageViewHolder.frameImage, null);
                    } else {
                        // Borders without an image URL fall back to the gray ring drawable.
                        RequestCreator defaultBorderRequest = picasso.load(R.drawable.gray_profile_ring);
                        defaultBorderRequest.fit();
                        defaultBorderRequest.centerCrop();
                        defaultBorderRequest.into(selectableImageViewHolder.frameImage, null);
                    }
                    updateSelectionState(item, position, selectableImageViewHolder, ProfileItemType.FRAMES);

                    break;
                case "BACKGROUND":
                    String backgroundImageUrl = item.getImageUrl();
                    // Background rows swap the views set at the top of this method: the round
                    // image is shown and the center image hidden.
                    selectableImageViewHolder.roundImage.setVisibility(View.VISIBLE);
                    selectableImageViewHolder.centerImage.setVisibility(View.GONE);
                    if (backgroundImageUrl != null) {
                        RequestCreator bgRequest = picasso.load(buildImageUrl(backgroundImageUrl));
                        bgRequest.fit();
                        bgRequest.centerCrop();
                        bgRequest.into(selectableImageViewHolder.roundImage, null);
                    } else {
                        // Without a URL the default drawable is set as the view's background, not
                        // loaded through Picasso.
                        selectableImageViewHolder.roundImage.setBackground(
                                activity.getResources().getDrawable(R.drawable.default_background, null)
                        );
                    }
                    updateSelectionState(item, position, selectableImageViewHolder, ProfileItemType.BACKGROUND);

                default:
                    break;
            }
        } else if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;

            // Header rows take their title from the section of the item at that position. When the
            // section title is null, the generic profile string is used, or "Profile" when there
            // is no activity.
            if (items != null && items.size() > position) {
                RewardItem dummy = items.get(position);
                Pair<ProfileItemType, String> sectionForItem = getSectionForType(dummy.getRewardType());
                if (sectionForItem != null) {
                    String title;
                    if(sectionForItem.second == null) {
                        title = activity != null ? activity.getString(R.string.profile) : "Profile";
                    } else {
                        title = sectionForItem.second;
                    }
                    titleViewHolder.titleView.setText(title);
                    // The bold font is loaded from assets by the file name held in a string
                    // resource, and this happens on every header bind.
                    titleViewHolder.titleView.setTypeface(Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.secondary_font_bold)));
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 inflates a header layout.
        if(viewType == 0) {
            View profileItem = LayoutInflater.from(parent.getContext())
                                             .inflate(R.layout.item_profile_sd, parent, false);

            return new SelectableImageViewHolder(profileItem, this);
        }
        View headerItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_profile_recycler_item, parent, false);

        return new TitleViewHolder(headerItem);
    }

    /**
     * Maps a reward type, case-insensitively, to its ProfileItemType and localized section title.
     * Note that "BORDER" maps to FRAMES. Unknown or null types return null, which callers treat as
     * an error or skip.
     */
    public final Pair<ProfileItemType, String> getSectionForType(String type) {
        if ("BORDER".equalsIgnoreCase(type)) {
            String title = activity.getResources().getString(R.string.profile_frames_title);
            return new Pair<>(ProfileItemType.FRAMES, title);
        } else if ("AVATAR".equalsIgnoreCase(type)) {
            String title = activity.getResources().getString(R.string.profile_avatars_title);
            return new Pair<>(ProfileItemType.AVATAR, title);
        } else if ("BACKGROUND".equalsIgnoreCase(type)) {
            String title = activity.getResources().getString(R.string.profile_backgrounds_title);
            return new Pair<>(ProfileItemType.BACKGROUND, title);
        }
        return null;
    }

    @Override
    public void onItemSelected(int selectedPosition) {
        // Out-of-range or negative positions are ignored silently; only an unknown reward type
        // shows a toast.
        if(selectedPosition < 0) {
            return;
        }

        if(items == null) {
            return;
        }

        if(selectedPosition >= items.size()) {
            return;
        }

        RewardItem item = items.get(selectedPosition);
        Pair<ProfileItemType, String> sectionForItem = getSectionForType(item.getRewardType());
        if(sectionForItem == null) {
            if(activity != null) {
                Toast.makeText(activity, "Unable to update items, Please try again", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // The tap is treated as already equipped when the ids match, or when nothing is equipped
        // and the item's id is -1 or null. In that case no popup opens. For example, equipped
        // (null, 2) and a tapped default item with id -1 returns here.
        boolean selectedItemIsEquipped = false;
        if(sectionForItem.first != null
                && equippedItems != null
                && equippedItems.get(sectionForItem.first) != null) {
            if (equippedItems.get(sectionForItem.first).first != null //If we've equipped an item in this category
                    && item.getRewardId() != null) {
                selectedItemIsEquipped = equippedItems.get(sectionForItem.first).first.equals(item.getRewardId());
            } else if ((equippedItems.get(sectionForItem.first).first == null && Integer.valueOf(-1).equals(item.getRewardId())) //No item equipped and no selected item
                    || (equippedItems.get(sectionForItem.first).first == null && item.getRewardId() == null)) {
                selectedItemIsEquipped = true;
            }
        }
        if(selectedItemIsEquipped) {
            return;
        }

        // Stored for onRetry, which reads this position instead of taking one as an argument.
        this.selectedPosition = selectedPosition;

        String title = activity.getResources().getString(R.string.profile_popup_title);
        String message = null;
        String buttonText = activity.getResources().getString(R.string.app_yes);
        // The popup gets no message and carries the item's full image URL; its accept listener is
        // this adapter. It is also posted on the event bus.
        PopupDialogFragment popup = PopupDialogFragment.newInstance(title, null, message, buttonText, buildImageUrl(item.getImageUrl()), activity.getApplicationContext());
        popup.itemType = sectionForItem.first;
        popup.acceptListener = this;
        popup.show(activity.getSupportFragmentManager(), LOG_TAG);

        BusProvider.bus.post(popup);
    }

    @Override
    public void onRetry() {
        // Rejects the initial -2 and any other negative value, so onRetry needs a prior successful
        // onItemSelected.
        if(selectedPosition == -2 || selectedPosition < 0 ) {
            CLog.e(LOG_TAG, "Invalid Index on Click" + selectedPosition + ". This should not have happened", null);
            return;
        }
        // Without any network, the change stops before equippedItems or the user are touched, so
        // the UI and cached user stay consistent.
        if(activity != null && !ConnectionManager.get(activity).isAnyNetworkAvailable()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_network_profile_item_change), Toast.LENGTH_SHORT).show();
            return;
        }
        if(items == null) {
            return;
        }
        if(selectedPosition >= items.size()) {
            return;
        }
        RewardItem item = items.get(selectedPosition);
        Pair<ProfileItemType, String> section = getSectionForType(item.getRewardType());
        if(section == null) {
            if(activity != null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.error_general_profile_item_change), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if(equippedItems == null) {
            return;
        }
        if(section.first == null) {
            return;
        }

        Pair<Integer, Integer> selectedItem = equippedItems.get(section.first);
        if(selectedItem == null) {
            return;
        }
        // The previous row is read before the map is overwritten, so both rows can be rebound
        // afterwards.
        int oldPosition = selectedItem.second;

        // For example, frames equipped as (null, 2) and a selected item at position 6 with id 12
        // becomes (12, 6). A selected id of -1 would become (null, 6).
        equippedItems.put(section.first, new Pair<>(
                (Integer.valueOf(-1).equals(item.getRewardId()) ? null : item.getRewardId()), //< -1 marks the default item, stored as null
                selectedPosition)
        );

        // We update the UI and fire off an update to the backend.
        ProfileItemType filledType = section.first;
        DwApplication app = ((DwApplication) activity.getApplication());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        ConsumerUser user = this.profileManager.consumerUser;
        if(user != null) {
            // Updates the cached ConsumerUser in place, field by field per kind, and logs one
            // analytics event per kind. Frames and backgrounds store -1 as null, while the avatar
            // id is stored unchanged.
            switch(filledType) {
                case AVATAR:
                    user.setAvatarUrl(item.getImageUrl());
                    user.setAvatarId(item.getRewardId());
                    analytics.logEvent("edited_avatar", null);
                    break;
                case FRAMES:
                    user.setBorderUrl(item.getImageUrl());
                    user.setBorderId(Integer.valueOf(-1).equals(item.getRewardId()) ? null : item.getRewardId());
                    analytics.logEvent("edited_frame", null);
                    break;
                case BACKGROUND:
                    user.setBackgroundUrl(item.getImageUrl());
                    user.setBackgroundId(Integer.valueOf(-1).equals(item.getRewardId()) ? null : item.getRewardId());
                    analytics.logEvent("edited_background", null);
                    break;
                default:
            }

        }
        // Update highlight backgrounds
        notifyItemChanged(oldPosition, true);
        // Rebinds the newly equipped row so it gets the check mark.
        notifyItemChanged(selectedPosition, true);

        if (app != null && user  != null) {
            // Sends the whole updated user with an empty subscribe, so success and errors get no
            // handling here. The disposable goes into the activity's collection, which requires
            // the activity to implement DwApp.
            Disposable disposable = app.getPointsClient().updateUser(user.userId(),user)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe();
            ((DwApp) activity).getDisposables().add(disposable);
        } else {
            CLog.e(LOG_TAG, "Unable to update profile in backend, DwApplication was null. This should not have happened.", null);
        }
    }
}
