/*
 * Gson body for engagement sign-up: the inherited "email" plus a "username" key.
 */
package com.teltario.drivingapp.engagement.apiModels;

import com.google.gson.annotations.SerializedName;

public class EngagementRegisterRequest extends BaseRequest {
    @SerializedName("username") public String username;

    public EngagementRegisterRequest(String email, String username) {
        super(email);
        this.username = username;
    }
}
