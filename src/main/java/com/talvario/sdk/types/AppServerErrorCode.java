/*
 * Maps the numeric codes in server error answers to named constants.
 */
package com.talvario.sdk.types;

/**
 * The app server's error codes. The key indexes the arrays appserver_error_code_strings and
 * appserver_error_title_strings; CONFLICT and INVALID_INPUT carry the conflicting fields.
 */
public enum AppServerErrorCode {
    UNKNOWN(0),
    CONFLICT(1),
    UNIQUENESS_FAILURE(2),
    ALREADY_REGISTERED(3),
    POLICY_NOT_UNIQUE(4),
    ALREADY_ACTIVATED(5),
    INVALID_CREDENTIALS(6),
    INVALID_INPUT(7),
    NOT_AUTHENTICATED(8),
    NOT_FOUND(9);

    /**
     * Distinct per constant, so fromKey finds at most one match.
     */
    private final int key;

    AppServerErrorCode(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    /**
     * Linear search over values. A key that no constant carries, such as 42, gives UNKNOWN, never
     * null.
     */
    public static AppServerErrorCode fromKey(int key) {
        for (AppServerErrorCode code : values()) {
            if (code.key == key) {
                return code;
            }
        }
        return UNKNOWN;
    }
}
