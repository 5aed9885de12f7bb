/*
 * Wraps the given map without copying it, so later changes to that map show through; getString
 * returns null for a missing key, and hasKey can be called only from inside this package.
 */
package com.talvario.drivewell.app.configuration;

import java.util.Map;

/** One set of client settings, keyed by name such as "mobileui:rewards_settings". */
public class ClientConfiguration {
    private final Map<String, String> values;

    public ClientConfiguration(Map<String, String> values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.get(key);
    }

    boolean hasKey(String key) {
        return values.containsKey(key);
    }
}
