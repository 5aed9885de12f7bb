/*
 * Top-level body of the contest request: a base string for contest images plus the list of
 * ConsumerContest entries, each mapped by Gson and printed together by toString.
 */
package com.teltario.drivingapp.engagement.apiModels.contest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContestResponse {

    @SerializedName("contest_image_base")
    public String contestImageBase;

    @SerializedName("contests")
    public List<ConsumerContest> contests;

    public String contestImageBase() {
        return contestImageBase;
    }

    public List<ConsumerContest> contests() {
        return contests;
    }

    @Override
    public String toString() {
        return String.format("ContestResponse | Contest Image Base: %s, Contests: %s",
                contestImageBase,
                contests.toString());
    }
}
