package com.teltario.drivingapp.engagement.apiModels;

/**
 * Registration form fields, keyed by the strings used in contest field lists. PHONE_NUMBER maps to
 * "mobile_displayed", not "mobile", and MONTH carries the "city" field.
 */
public enum ContestFieldType {

    EMAIL("email"),
    USERNAME("username"),
    PHONE_NUMBER("mobile_displayed"),
    ZIP_CODE("zipcode"),
    YEAR_AGE_RANGE("age_range"),
    MONTH("city"),
    POLICY_NUMBER("policy_number"),
    POLICY_INDEX("policy_index"),
    PASSWORD("password"),
    RPASSWORD("rpassword");

    public String type;

    ContestFieldType(String type) {
        this.type = type;
    }

    public String type() {
        return type;
    }

    /**
     * Matches ignoring case, so "EMAIL" and "email" both give EMAIL. Null or unknown input returns
     * null, so callers must handle a missing type.
     */
    public static ContestFieldType getType(String type) {
        if (type == null)
            return null;

        for (ContestFieldType cfType : ContestFieldType.values()) {
            if (cfType.type.equalsIgnoreCase(type)) {
                return cfType;
            }
        }

        return null;
    }
}
