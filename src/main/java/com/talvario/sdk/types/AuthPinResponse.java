/*
 * Sign-in answer, generic in the profile type; send needs the full parameterised Type so that Gson
 * can build profile.
 */
package com.talvario.sdk.types;

/**
 * The answer to a sign-in: the session and the profile. firstAuthentication is true the first
 * time the account signs in.
 */
public class AuthPinResponse<T> extends AppServerResponse {
    public String sessionId;
    public boolean firstAuthentication;
    public T profile;
}
