/*
 * Checks an email address against the platform's EMAIL_ADDRESS pattern; null is invalid.
 */
package com.talvario.sdk.util;

import android.util.Patterns;

public class EmailUtils {
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
