package com.teltario.drivingapp.engagement.apiModels;

import d.f.e.a.c_2;

/**
 * Result wrapper: a success flag plus an optional message.
 */
public class BaseResponse {
    @c_2("success") public Boolean success;
    @c_2("message") public String message;

    /**
     * Boxed, so this is null when the payload has no success field. Unboxing it then throws a
     * NullPointerException.
     */
    public Boolean success() {
        return success;
    }

    @Override
    public String toString() {
        return String.format(
                "BaseResponse | Success: %s, Message: %s",
                success() ? "true" : "false",
                message
        );
    }
}
