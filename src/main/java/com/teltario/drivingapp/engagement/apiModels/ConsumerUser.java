package com.teltario.drivingapp.engagement.apiModels;

import d.f.e.a.c_2;

/**
 * User profile as returned in an auth response. Border and frame mean the same item.
 */
public class ConsumerUser {
    @c_2("currentpoints") public Integer currentPoints;
    @c_2("avatarid") public Integer avatarId;
    @c_2("borderid") public Integer borderId;
    @c_2("avatarurl") public String avatarUrl;
    @c_2("borderurl") public String borderUrl;
    @c_2("backgroundurl") public String backgroundUrl;
    @c_2("username") public String username;
    @c_2("completedrewardsintro") public Boolean completedRewardsIntro;
    @c_2("backgroundid") public Integer backgroundId;
    @c_2("email") public String email;
    /**
     * Filled from the key "totalearned", which differs from the field name.
     */
    @c_2("totalearned") public Integer totalEarnedPoints;
    @c_2("userid") public Integer userId;

    public Integer avatarId() {
        return avatarId;
    }

    public Integer currentPoints() {
        return currentPoints;
    }

    /**
     * Alias of getBorderId(). Both read borderId, so setting a border changes the frame too.
     */
    public Integer frameId() {
        return borderId;
    }

    /**
     * Alias of getBorderUrl(), backed by the same borderUrl field.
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
     * Takes a primitive, so this setter can never put null back into the field. Only
     * deserialization can leave it null.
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

    public Integer totalEarnedPoints() {
        return totalEarnedPoints;
    }

    public String username() {
        return username;
    }

    public Integer userId() {
        return userId;
    }

    /**
     * Prints userId under the label shortUserId. A null userId prints as "null", because the
     * formatter does not unbox it.
     */
    @Override
    public String toString() {
        return String.format(
                "ConsumerUser | shortUserId: %d, email: %s, username: %s",
                userId,
                email,
                username
        );
    }
}
