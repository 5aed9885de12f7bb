/*
 * Base profile answer, which Profile extends with contact and policy fields.
 */
package com.talvario.sdk.types;

/** The part of a profile every account has. */
public class CoreProfile extends AppServerResponse {
    public String username;
}
