/*
 * One selectable choice of a registration field: the text shown to the user and the value sent,
 * both mapped from JSON by Gson.
 */
package com.teltario.drivingapp.engagement.apiModels.contest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FieldItem implements Serializable {
    @SerializedName("text")
    public String text;

    @SerializedName("value")
    public String value;

    public String text() {
        return text;
    }

    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return String.format("FieldItem | Text: %s, Value: %s)", text, value);
    }
}
