/*
 * Describes one extra input of a contest registration form as Gson reads it: a label and hint to
 * show, a type string, the key under which the answer is submitted, whether it is required, and an
 * optional list of choices.
 */
package com.teltario.drivingapp.engagement.apiModels.contest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContestRegistrationField implements Serializable {

    @SerializedName("label")
    public String label;

    @SerializedName("type")
    public String type;

    @SerializedName("submit_field")
    public String submitField;

    @SerializedName("hint_text")
    public String hint;

    /**
     * A missing "required" key leaves this primitive at false.
     */
    @SerializedName("required")
    public boolean required;

    @SerializedName("items")
    public List<FieldItem> items;

    public String label() {
        return label;
    }
    public String type() {
        return type;
    }
    public String submitField() {
        return submitField;
    }
    public String hint() {
        return hint;
    }
    public boolean required() {
        return required;
    }
    public List<FieldItem> items() {
        return items;
    }

    @Override
    public String toString() {
        // A null items list prints as an empty string rather than "null".
        return String.format("ContestRegistrationField | Label: %s, Type: %s, Submit Field: %s, Hint: %s, Required: %s, Items: %s",
                label,
                type,
                submitField,
                hint,
                String.valueOf(required),
                items != null ? items.toString() : "");
    }
}
