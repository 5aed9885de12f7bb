/*
 * Gson adapter for Date fields. It parses with the UTC pattern defined in DateSerializer.format,
 * so both directions stay in step.
 */
package com.talvario.sdk.types;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;

/** Reads the server's UTC timestamps, for example "2024-05-01T08:30:00Z". */
public class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            // Creates a fresh format per call because SimpleDateFormat is not thread-safe; a parse
            // failure is rethrown as JsonParseException.
            return DateSerializer.format().parse(json.getAsString());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
