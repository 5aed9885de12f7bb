/*
 * Login identifier kinds, with a lenient lookup by ordinal.
 */
package com.talvario.drivewell.types;

/** What the user signs in with; R.integer.loginIdentifierType holds its ordinal. */
public enum LoginIdentifier {
    EMAIL, PHONE;

    public static LoginIdentifier identifierFrom(int value) {
        // Any out-of-range value falls back to EMAIL: 1 gives PHONE, while 2 or -1 give EMAIL.
        return value >= 0 && value < values().length ? values()[value] : EMAIL;
    }
}
