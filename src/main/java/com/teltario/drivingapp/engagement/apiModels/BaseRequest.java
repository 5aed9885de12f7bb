/*
 * Gson request body with just "email"; the register and validate requests extend it.
 */
package com.teltario.drivingapp.engagement.apiModels;

import com.google.gson.annotations.SerializedName;

public class BaseRequest {
    @SerializedName("email") public String email;

    public BaseRequest(String email) {
        this.email = email;
    }
}
