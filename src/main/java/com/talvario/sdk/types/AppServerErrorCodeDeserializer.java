/*
 * Gson adapter that turns the server's numeric error code into an AppServerErrorCode.
 */
package com.talvario.sdk.types;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/** Reads the numeric code the server sends. */
public class AppServerErrorCodeDeserializer implements JsonDeserializer<AppServerErrorCode> {
    @Override
    public AppServerErrorCode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A key of 7 gives INVALID_INPUT and an unknown key gives UNKNOWN; a value that is not a
        // number makes getAsInt throw.
        return AppServerErrorCode.fromKey(json.getAsInt());
    }
}
