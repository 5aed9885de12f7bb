package com.teltario.drivingapp.engagement.apiModels;

import d.f.e.a.c_2;

/**
 * Returned when an existing user joins a contest. The group id can be passed to
 * ContestRegisterRequest.Builder.groupId().
 */
public class ExistingUserContestRegResponse {

    @c_2("group_id") public String groupId;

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
