/*
 * Gson model of one name and value pair; value is null when the JSON lacks it.
 */
package com.teltario.drivingapp.engagement.apiModels;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the consumer app config, such as "initial_points" or "points_multiplier".
 */
public class ConsumerConfig {
    @SerializedName("name")
    public String name;
    @SerializedName("value")
    public Integer value;

    /**
     * The accessors return the public fields unchanged.
     */
    public String name() {
        return name;
    }

    public Integer value() {
        return value;
    }
}
