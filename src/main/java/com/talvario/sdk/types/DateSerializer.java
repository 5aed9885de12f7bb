/*
 * Formats dates to the second in UTC; format is package-private so that DateDeserializer parses
 * with the same pattern.
 */
package com.talvario.sdk.types;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Writes dates as UTC timestamps, the form DateDeserializer reads. */
public class DateSerializer implements JsonSerializer<Date> {
    static SimpleDateFormat format() {
        // The Z is a quoted literal, so the zone comes from setTimeZone. Epoch 0 formats as
        // 1970-01-01T00:00:00Z, and milliseconds are dropped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(format().format(src));
    }
}
