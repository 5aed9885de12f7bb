/*
 * Callback type that AppServerClient.call invokes after the bus post.
 */
package com.talvario.sdk.types;

/** Receives the result of a manager call on the main thread. */
public abstract class NetworkCallback<T> {
    public static final String TAG = "NetworkCallback";

    public abstract void post(T result);
}
