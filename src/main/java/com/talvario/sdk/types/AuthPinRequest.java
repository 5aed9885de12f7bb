/*
 * Request body for a PIN sign-in; accountId is optional.
 */
package com.talvario.sdk.types;

/** Signs in with the one-time auth code of a drives account. */
public class AuthPinRequest {
    public String authCode;
    public String accountId;

    public AuthPinRequest(String authCode) {
        this.authCode = authCode;
    }

    /**
     * Returns this, so the call can be chained after the constructor.
     */
    public AuthPinRequest withAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }
}
