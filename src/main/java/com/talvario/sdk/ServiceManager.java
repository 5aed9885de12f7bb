/*
 * Requests tag summaries; with no success action or callback, the result is delivered only on the
 * main bus.
 */
package com.talvario.sdk;

import com.talvario.sdk.bus.BusProvider;
import com.talvario.sdk.internal.AppServerClient;
import com.talvario.sdk.types.TagSummaries;

/** The hardware tags of the account. */
public class ServiceManager {
    private final AppServerClient client;

    ServiceManager(AppServerClient client) {
        this.client = client;
    }

    /** The summaries arrive as TagSummaries on the bus. */
    public void loadTagSummaries() {
        client.call("GET", "/mobile/v3/tag_summaries", null, TagSummaries.class, null, BusProvider.bus, null);
    }
}
