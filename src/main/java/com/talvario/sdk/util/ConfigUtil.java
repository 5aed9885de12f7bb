/*
 * Builds the filter engine's JSON config string from a caller's JSON config, keeping its other
 * top-level keys. The "phone_only_impact_detector" entry is always passed through
 * FePhoneOnlyImpactConfig. If the entry is absent, it is built with a null argument. If it is
 * present, it is rebuilt from its existing JSON text. The result is then parsed back into an
 * object and stored under the same key.
 */
package com.talvario.sdk.util;

import com.talvario.sdk.CLog;
import com.talvario.sdk.types.FePhoneOnlyImpactConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Creates the json config for FilterEngine. It requires the "PhoneOnlyImpactConfig" object in string
 * form, which is created using FePhoneOnlyImpactConfig::toString().
 * FePhoneOnlyImpactConfig is in the com.talvario.sdk.types package.
 */
public class ConfigUtil {
    public static final String TAG = "ConfigUtil";

    public static String createFeJsonConfigString(String sdkConfig) {

        String phoneOnlyImpactJsonConfig;
        Gson gson = new Gson();
        JsonObject feJsonConfig;
        try {
            if (sdkConfig == null || sdkConfig.length() == 0)
                feJsonConfig = new JsonObject();
            else
                feJsonConfig = gson.fromJson(sdkConfig, JsonObject.class);

            // Example: input {"a":1} has no detector key, so the output is
            // {"a":1,"phone_only_impact_detector":{...}} with the entry from
            // FePhoneOnlyImpactConfig(null).
            if (!feJsonConfig.keySet().contains("phone_only_impact_detector")) {
                phoneOnlyImpactJsonConfig = new FePhoneOnlyImpactConfig(null).toString();
            }else {

                // toString on the JsonElement gives its JSON text for FePhoneOnlyImpactConfig to
                // parse. Its toString output must be a JSON object, since it is parsed back as one
                // below.
                String existingConfigString = feJsonConfig.get("phone_only_impact_detector").toString();
                FePhoneOnlyImpactConfig config = new FePhoneOnlyImpactConfig(existingConfigString);

                // Convert the config object back to its string form
                phoneOnlyImpactJsonConfig = config.toString();
            }

        } catch (Exception e) {

            CLog.e(TAG, String.format("Error in serializing the given filter engine json config: %s due to error: ", sdkConfig), e);

            // Any failure, including input that parses to an array or to JSON null, drops every
            // input key and keeps only the null-built entry.
            feJsonConfig = new JsonObject();
            phoneOnlyImpactJsonConfig = new FePhoneOnlyImpactConfig(null).toString();
        }
        // add replaces any existing value under the key, so the output holds exactly one detector
        // entry.
        feJsonConfig.add("phone_only_impact_detector",  gson.fromJson(phoneOnlyImpactJsonConfig, JsonObject.class));
        return feJsonConfig.toString();
    }
}
