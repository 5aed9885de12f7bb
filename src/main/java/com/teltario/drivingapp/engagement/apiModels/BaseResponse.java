package com.teltario.drivingapp.engagement.apiModels;

import com.google.gson.annotations.SerializedName;

/**
 * Result wrapper: a success flag plus an optional message.
 */
public class BaseResponse {
    @SerializedName("success") public Boolean success;
    @SerializedName("message") public String message;

    /**
     * Boxed, so this is null when the payload has no success field; toString prints that as false.
     */
    public Boolean success() {
        return success;
    }

    @Override
    public String toString() {
        return String.format(
                "BaseResponse | Success: %s, Message: %s",
                Boolean.TRUE.equals(success()) ? "true" : "false",
                message
        );
    }
}
