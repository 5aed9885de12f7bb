package com.teltario.drivingapp.engagement.apiModels;

/**
 * Registration form fields, keyed by the strings used in contest field lists. MOBILE maps to
 * "mobile_displayed", not "mobile".
 */
public enum ContestFieldType {

    EMAIL("email"),
    USERNAME("username"),
    MOBILE("mobile_displayed"),
    ZIPCODE("zipcode"),
    AGERANGE("age_range"),
    CITY("city"),
    POLICYNUMBER("policy_number"),
    POLICYINDEX("policy_index");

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
