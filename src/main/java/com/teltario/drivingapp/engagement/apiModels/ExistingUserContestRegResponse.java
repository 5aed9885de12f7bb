/*
 * Gson model of the contest-registration reply for an existing user, holding only the "group_id"
 * string, which toString prints.
 */
package com.teltario.drivingapp.engagement.apiModels;

import com.google.gson.annotations.SerializedName;

public class ExistingUserContestRegResponse {

    @SerializedName("group_id") public String groupId;

    public String groupId() {
        return groupId;
    }

    @Override
    public String toString() {
        return String.format(
                "ExistingUserContestResponse | GroupId: %s",
                groupId
        );
    }
}
