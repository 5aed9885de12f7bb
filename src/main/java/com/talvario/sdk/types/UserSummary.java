/*
 * Server answer with a single aggregate score field.
 */
package com.talvario.sdk.types;

/** The user's driving score over all trips. */
public class UserSummary extends AppServerResponse {
    public float score;
}
