package com.teltario.drivingapp.engagement.apiModels.contest;

import d.f.e.a.c_2;

/**
 * This is one entry in ContestRegistrationField.items and pairs a display text with a value.
 */
public class FieldItem {
    @c_2("text")
    public String text;

    @c_2("value")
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
