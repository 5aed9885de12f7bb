/*
 * String helpers for logging.
 */
package com.talvario.sdk.util;

public class StringUtils {
    /**
     * Masks a secret for logging: the first and last four characters stay, a short value is
     * masked whole.
     */
    public static String getShortenedString(String value) {
        if (value == null) {
            return null;
        }
        if (value.length() <= 8) {
            return "****";
        }
        // For example abcdefghij gives abcd...ghij; a value of 8 characters or fewer gives ****.
        return value.substring(0, 4) + "..." + value.substring(value.length() - 4);
    }
}
