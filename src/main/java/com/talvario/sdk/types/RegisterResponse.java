/*
 * Registration answer, generic in the profile type like AuthPinResponse.
 */
package com.talvario.sdk.types;

/** The answer to a registration: the new session and profile. */
public class RegisterResponse<T> extends AppServerResponse {
    public String sessionId;
    public T profile;
}
