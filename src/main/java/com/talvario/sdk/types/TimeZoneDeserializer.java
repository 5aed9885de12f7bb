/*
 * Gson adapter, the counterpart of TimeZoneSerializer.
 */
package com.talvario.sdk.types;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.TimeZone;

/** Reads a time zone id such as "Europe/Paris". */
public class TimeZoneDeserializer implements JsonDeserializer<TimeZone> {
    @Override
    public TimeZone deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // TimeZone.getTimeZone falls back to GMT for an id it does not know, so an unknown id
        // never fails here.
        return TimeZone.getTimeZone(json.getAsString());
    }
}
