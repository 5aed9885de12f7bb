/*
 * Store reward item, read by Gson or built in code and identified by its reward type and id. A
 * second constructor makes list header placeholders per item type, and two lazily created statics
 * give a default blue background and gray frame. equals and hashCode compare type ignoring case
 * together with id.
 */
package com.teltario.drivingapp.engagement.apiModels;

import com.teltario.drivingapp.profile.ProfileItemType;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.Objects;

public class RewardItem {
    public static final String TAG = RewardItem.class.getSimpleName() ;
    public static RewardItem mDefaultBlueBackground;
    public static RewardItem mDefaultGrayFrame;

    @SerializedName("rewardid") public Integer rewardId;
    @SerializedName("title") public String title;
    @SerializedName("price") public Integer price;
    @SerializedName("imageurl") public String imageUrl;
    @SerializedName("stockimageurl") public String stockImageUrl;
    @SerializedName("rewardtype") public String rewardType;
    /**
     * Not annotated, so Gson maps it under "isHeaderRewardItem"; items from JSON get false unless
     * that key is sent.
     */
    public boolean isHeaderRewardItem = false;

    /**
     * headerType 0 gives the avatar type, 1 frames and 2 background; any other value leaves
     * rewardType null. rewardId, price and title stay null in every case.
     */
    public RewardItem(boolean setAsHeader, int headerType) {
        isHeaderRewardItem = setAsHeader;
        switch (headerType) {
            case 0:
                rewardType = ProfileItemType.AVATAR.profileItemString;
                break;
            case 1:
                rewardType = ProfileItemType.FRAMES.profileItemString;
                break;
            case 2:
                rewardType = ProfileItemType.BACKGROUND.profileItemString;
                break;
        }
    }

    public RewardItem(int rewardId, String title, int price, String imageUrl, String stockImageUrl, String rewardType) {
        this.rewardId = rewardId;
        this.title = title;
        this.price = price;
        this.imageUrl = imageUrl;
        this.stockImageUrl = stockImageUrl;
        this.rewardType = rewardType;
    }

    /**
     * Unboxes price, so it throws NullPointerException for header items or payloads without
     * "price".
     */
    public int price() {
        return price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getRewardId() {
        return rewardId;
    }

    public String getRewardType() {
        return rewardType;
    }

    public String getStockImageUrl() {
        return stockImageUrl;
    }

    public boolean isHeaderRewardItem() {
        return isHeaderRewardItem;
    }

    @Override
    public boolean equals(Object object)
    {
        // Both items need non-null rewardType and rewardId, or the comparison throws. Example:
        // type "Avatar" with id 5 equals type "avatar" with id 5, while the two defaults differ
        // because their types differ though both have id -1.
        boolean isSame = false;

        if (object instanceof RewardItem) {
            RewardItem that = (RewardItem) object;
            isSame = that.rewardType.equalsIgnoreCase(this.rewardType)
                    && that.rewardId.compareTo(this.rewardId) == 0;
        }

        return isSame;
    }

    /** Matches equals: the type ignoring case, and the id. */
    @Override
    public int hashCode() {
        return Objects.hash(rewardType == null ? null : rewardType.toUpperCase(Locale.ROOT), rewardId);
    }

    /**
     * Created on the first call with id -1, price 0 and no image URLs, then the same instance is
     * returned on every later call.
     */
    public static RewardItem getDefaultBlueBackground() {
        if (mDefaultBlueBackground == null) {
            mDefaultBlueBackground = new RewardItem(-1, "BlueBg", 0, null, null, ProfileItemType.BACKGROUND.profileItemString);
        }

        return mDefaultBlueBackground;
    }

    public static RewardItem getDefaultGrayFrame() {
        if (mDefaultGrayFrame == null) {
            mDefaultGrayFrame = new RewardItem(-1, "Gray", 0, null, null, ProfileItemType.FRAMES.profileItemString);
        }

        return mDefaultGrayFrame;
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the id digits in ASCII whatever the device locale.
        return String.format(
                Locale.ENGLISH,
                "RewardItem | rewardId: %d, rewardType: %s, price: %s, title: %s, imageUrl %s",
                rewardId,
                rewardType,
                price,
                title,
                stockImageUrl
        );
    }
}
