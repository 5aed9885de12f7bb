/*
 * Settings parsed from a JSON string with snake_case keys and written back in the same form.
 */
package com.talvario.sdk.types;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * The filter engine's phone-only impact detector settings. Missing settings take their defaults;
 * toString gives the settings as a JSON object.
 */
public class FePhoneOnlyImpactConfig {
    public boolean enabled = true;
    public double accelThresholdG = 4.0;
    public int windowMillis = 500;

    /**
     * A null string keeps every default. Otherwise only the keys present override, so
     * {"window_millis":250} gives enabled true, threshold 4.0 and window 250.
     */
    public FePhoneOnlyImpactConfig(String json) {
        if (json != null) {
            JsonObject o = new Gson().fromJson(json, JsonObject.class);
            if (o.has("enabled")) enabled = o.get("enabled").getAsBoolean();
            if (o.has("accel_threshold_g")) accelThresholdG = o.get("accel_threshold_g").getAsDouble();
            if (o.has("window_millis")) windowMillis = o.get("window_millis").getAsInt();
        }
    }

    @Override
    public String toString() {
        JsonObject o = new JsonObject();
        o.addProperty("enabled", enabled);
        o.addProperty("accel_threshold_g", accelThresholdG);
        o.addProperty("window_millis", windowMillis);
        // With the defaults this gives
        // {"enabled":true,"accel_threshold_g":4.0,"window_millis":500}, which the constructor
        // reads back.
        return o.toString();
    }
}
