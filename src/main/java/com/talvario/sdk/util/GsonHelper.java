/*
 * Gives callers one shared Gson setup with custom adapters for dates, time zones, server error
 * codes, log chunk descriptors and generic string-keyed maps, plus snake_case field names.
 */
package com.talvario.sdk.util;

import com.talvario.sdk.internal.types.LogChunkDesc;
import com.talvario.sdk.internal.types.LogChunkDescDeserializer;
import com.talvario.sdk.internal.types.MapDoubleAsIntDeserializer;
import com.talvario.sdk.types.AppServerErrorCode;
import com.talvario.sdk.types.AppServerErrorCodeDeserializer;
import com.talvario.sdk.types.DateDeserializer;
import com.talvario.sdk.types.DateSerializer;
import com.talvario.sdk.types.TimeZoneDeserializer;
import com.talvario.sdk.types.TimeZoneSerializer;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class GsonHelper {

    /**
     * Returns a new builder on each call, so a caller can add its own settings without affecting
     * anyone else.
     */
    public static GsonBuilder getBuilder() {
        final GsonBuilder gb;
        gb = new GsonBuilder();
        // Deserializer and serializer are separate objects registered for the same type, and Gson
        // uses each one for its own direction.
        gb.registerTypeAdapter(Date.class, new DateDeserializer());
        gb.registerTypeAdapter(Date.class, new DateSerializer());
        gb.registerTypeAdapter(TimeZone.class, new TimeZoneDeserializer());
        gb.registerTypeAdapter(TimeZone.class, new TimeZoneSerializer());
        gb.registerTypeAdapter(AppServerErrorCode.class, new AppServerErrorCodeDeserializer());
        gb.registerTypeAdapter(LogChunkDesc.class, new LogChunkDescDeserializer());
        // Matches only the exact Map<String, Object> type, not other map types.
        gb.registerTypeAdapter(new TypeToken<Map<String, Object>>() {
        }.getType(), new MapDoubleAsIntDeserializer());
        // A field such as sessionId maps to the JSON key session_id in both directions.
        gb.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        return gb;
    }

    /**
     * Builds a new Gson on every call; nothing is cached.
     */
    public static Gson getGson() {
        return getBuilder().create();
    }
}
