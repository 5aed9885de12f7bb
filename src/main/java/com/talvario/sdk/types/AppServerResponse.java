/*
 * Carries the outcome fields that AppServerClient.send sets on every response type after Gson has
 * filled in the JSON fields.
 */
package com.talvario.sdk.types;

/**
 * Base of the app server's answers. httpCode is -1 when no HTTP answer arrived; errorResult holds
 * the server's error when the call failed. None of these fields is part of the JSON.
 */
public class AppServerResponse {
    /**
     * False until send sees a 2xx answer.
     */
    public transient boolean isSuccess;
    /**
     * Stays -1 when send catches an IOException.
     */
    public transient int httpCode = -1;
    public transient AppServerResponseException errorResult;
    public transient boolean cached;

    public boolean isCached() {
        return cached;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{isSuccess=" + isSuccess + ", httpCode=" + httpCode
                + ", errorResult=" + errorResult + "}";
    }
}
