/*
 * Gson model of the engagement user, with all-lowercase JSON keys mapped to camel-case fields.
 * Every field is boxed or a reference, so a key absent from the payload leaves null, and callers
 * that unbox points or ids must check first. The frame accessors and the border accessors read the
 * same two fields, so the frame is the border under another name.
 */
package com.teltario.drivingapp.engagement.apiModels;

import com.google.gson.annotations.SerializedName;

public class ConsumerUser {
    @SerializedName("currentpoints") public Integer currentPoints;
    @SerializedName("avatarid") public Integer avatarId;
    @SerializedName("borderid") public Integer borderId;
    @SerializedName("avatarurl") public String avatarUrl;
    @SerializedName("borderurl") public String borderUrl;
    @SerializedName("backgroundurl") public String backgroundUrl;
    @SerializedName("username") public String username;
    @SerializedName("completedrewardsintro") public Boolean completedRewardsIntro;
    @SerializedName("backgroundid") public Integer backgroundId;
    @SerializedName("email") public String email;
    @SerializedName("totalearned") public Integer totalEarnedPoints;
    @SerializedName("userid") public Integer userId;

    public Integer avatarId() {
        return avatarId;
    }

    public Integer currentPoints() {
        return currentPoints;
    }

    /**
     * Returns borderId, the same value getBorderId gives, so setBorderId changes both.
     */
    public Integer frameId() {
        return borderId;
    }

    /**
     * Returns borderUrl, identical to getBorderUrl.
     */
    public String frameUrl() {
        return borderUrl;
    }

    public Integer getBackgroundId() {
        return backgroundId;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public Integer getBorderId() {
        return borderId;
    }

    public String getBorderUrl() {
        return borderUrl;
    }

    public String avatarUrl() {
        return avatarUrl;
    }

    public void setAvatarId(Integer avatarId) {
        this.avatarId = avatarId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBackgroundId(Integer backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setBorderId(Integer borderId) {
        this.borderId = borderId;
    }

    public void setBorderUrl(String borderUrl) {
        this.borderUrl = borderUrl;
    }

    /**
     * Takes a primitive, so this setter can never store null; the boolean is autoboxed into the
     * field.
     */
    public void setCompletedRewardsIntro(boolean isComplete) {
        this.completedRewardsIntro = isComplete;
    }

    public void setCurrentPoints(Integer currentPoints) {
        this.currentPoints = currentPoints;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTotalEarnedPoints(Integer totalEarnedPoints) {
        this.totalEarnedPoints = totalEarnedPoints;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Boolean completedRewardsIntro() {
        return completedRewardsIntro;
    }

    /**
     * Unboxing this throws NullPointerException when the payload had no "totalearned" key.
     */
    public Integer totalEarnedPoints() {
        return totalEarnedPoints;
    }

    public String username() {
        return username;
    }

    public Integer userId() {
        return userId;
    }

    @Override
    public String toString() {
        // Formatter prints "null" for a missing userId even under %d; points, avatar and frame are
        // left out of the log line.
        return String.format(
                "ConsumerUser | shortUserId: %d, email: %s, username: %s",
                userId,
                email,
                username
        );
    }
}
