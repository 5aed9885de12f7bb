/*
 * Gson model of a successful engagement login: the consumer user plus the session token and the
 * drives auth code and account id, each null when its key is absent.
 */
package com.teltario.drivingapp.engagement.apiModels;

import com.google.gson.annotations.SerializedName;

public class EngagementAuthUserResponse {
    @SerializedName("user") public ConsumerUser consumerUser;
    @SerializedName("session_token") public String sessionToken;
    @SerializedName("drives_auth_code") public String drivesAuthCode;
    @SerializedName("drives_account_id") public String drivesAccountId;

    public ConsumerUser consumerUser() {
        return consumerUser;
    }

    public String sessionToken() {
        return sessionToken;
    }

    public String drivesAuthCode() {
        return drivesAuthCode;
    }

    public String drivesAccountId() {
        return drivesAccountId;
    }

    @Override
    public String toString() {
        // Prints the token and auth code as they are, and the user through ConsumerUser.toString,
        // or "null" if there is none.
        return String.format(
                "EngagementAuthUserResponse | Session Token: %s, AuthCode: %s, AccountId: %s, %s",
                sessionToken,
                drivesAuthCode,
                drivesAccountId,
                consumerUser
        );
    }
}
