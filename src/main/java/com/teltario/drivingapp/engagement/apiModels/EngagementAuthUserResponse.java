package com.teltario.drivingapp.engagement.apiModels;

import d.f.e.a.c_2;

/**
 * Login result: the user profile plus the tokens needed for later calls.
 */
public class EngagementAuthUserResponse {
    @c_2("user") public ConsumerUser consumerUser;
    @c_2("session_token") public String sessionToken;
    @c_2("drives_auth_code") public String drivesAuthCode;
    @c_2("drives_account_id") public String drivesAccountId;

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

    /**
     * The nested user is formatted with ConsumerUser.toString().
     */
    @Override
    public String toString() {
        return String.format(
                "EngagementAuthUserResponse | Session Token: %s, AuthCode: %s, AccountId: %s, %s",
                sessionToken,
                drivesAuthCode,
                drivesAccountId,
                consumerUser
        );
    }
}
