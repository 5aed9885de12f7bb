/*
 * Reads a LogChunkDesc from a JSON object with the keys log_id, offset and length.
 */
package com.talvario.sdk.internal.types;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class LogChunkDescDeserializer implements JsonDeserializer<LogChunkDesc> {
    @Override
    public LogChunkDesc deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Input that is not a JSON object throws IllegalStateException. Absent keys give a null
        // logId and a zero offset or length; for example {"log_id":"a"} gives offset 0 and length
        // 0.
        JsonObject o = json.getAsJsonObject();
        LogChunkDesc desc = new LogChunkDesc();
        desc.logId = o.has("log_id") ? o.get("log_id").getAsString() : null;
        desc.offset = o.has("offset") ? o.get("offset").getAsLong() : 0;
        desc.length = o.has("length") ? o.get("length").getAsLong() : 0;
        return desc;
    }
}
