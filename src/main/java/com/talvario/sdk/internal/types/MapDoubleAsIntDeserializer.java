/*
 * Walks a JSON tree recursively: objects become LinkedHashMaps that keep key order, arrays become
 * ArrayLists, and primitives become Boolean, String, Integer, Long or Double.
 */
package com.talvario.sdk.internal.types;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON object into a map in which whole numbers stay Integer or Long, where Gson alone
 * would make every number a Double.
 */
public class MapDoubleAsIntDeserializer implements JsonDeserializer<Map<String, Object>> {
    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return (Map<String, Object>) read(json);
    }

    private Object read(JsonElement json) {
        if (json.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                map.put(e.getKey(), read(e.getValue()));
            }
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : (JsonArray) json) {
                list.add(read(e));
            }
            return list;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            // Every number is read as a double first, so 3.0 and a plain 3 both end up as Integer
            // 3.
            double d = p.getAsDouble();
            // Infinity equals its own rint, so it is excluded here and stays a Double. NaN fails
            // the equality and also stays a Double, as does 2.5.
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                long l = (long) d;
                // Gives Integer when the value fits in an int, else Long; 5000000000 gives Long.
                // The (Object) casts stop the conditional from promoting the int to long.
                return l == (int) l ? (Object) (int) l : (Object) l;
            }
            return d;
        }
        // JsonNull becomes null.
        return null;
    }
}
