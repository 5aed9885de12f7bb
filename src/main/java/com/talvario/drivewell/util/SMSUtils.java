package com.talvario.drivewell.util;

import android.telephony.PhoneNumberUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class SMSUtils {

    public static final String TAG = SMSUtils.class.getSimpleName();

    // Locales we accept for SMS formatting
    public static Set<Locale> VALID_SMS_LOCALES = new HashSet<Locale>() { {
        add(Locale.US);
        add(Locale.CANADA);
    }};

    /**
     * Uses exact Locale equality, so language and country must both match: en_US passes, es_US
     * does not.
     */
    public static boolean isValidLocaleForSmsFormatting(Locale mLocale) {
        return VALID_SMS_LOCALES.contains(mLocale);
    }

    public static final String DEFAULT_COUNTRY_CODE = "US";

    // Regex for valid US and Canadian numbers
    public static final String US_CANADA_VALID_NUMBER_PATTERN = "^\\+?1?[0-9]{10}";

    // Regex for valid US and Canadian numbers OMITTING country code
    public static final String US_CANADA_VALID_NUMBER_WITH_NO_COUNTRY_CODE_PATTERN = "^[0-9]{10}";

    // Regex for valid generic phone numbers (US and Canada not required)
    // This regex follows the E.164 structure and accepts numbers that have
    // 2 to 15 digits in them (including country code)
    public static final String GENERIC_VALID_NUMBER_PATTERN = "^\\+?[1-9]\\d{1,14}$";

    // US/Canada country code
    public static final String US_CANADA_COUNTRY_CODE = "1";

    /**
     * Checks if the provided mobile number is a valid US or Canadian mobile number.
     * Done using the Android API call {@link PhoneNumberUtils#stripSeparators(String)}
     * and our own custom regex provided in {@link #US_CANADA_VALID_NUMBER_PATTERN}.
     *
     * @param number - user provided mobile number in any format
     * @return       - true if the number is a valid US/Canada number
     */
    public static boolean isValidUSCanadianNumber(String number) {
        // Any letter rejects the input outright.
        if (number == null || number == "" || number.matches(".*[a-zA-Z].*")) {
            return false;
        }
        Pattern p = Pattern.compile(US_CANADA_VALID_NUMBER_PATTERN);
        // Separators are stripped first, so "(123) 456-7890" becomes "1234567890". matches()
        // requires the whole string to fit: an optional "+", an optional leading 1, then ten
        // digits.
        String numberCleaned = PhoneNumberUtils.stripSeparators(number);
        return p.matcher(numberCleaned).matches();
    }

    /**
     * Given a valid US or Canadian number (formatted or raw),
     * returns a "prettier" version of the number. Done using
     * {@link PhoneNumberUtils#formatNumber(String, String)}.
     *
     * Pass {@link #DEFAULT_COUNTRY_CODE} or "US" as the country code to prettify the US/CA number
     *
     * @param number - valid US/Canada number
     * @return     - formatted US/Canadian phone number
     */
    public static String prettifyUSCanadianNumber(String number) {
        // US formatting rules are used regardless of the device locale.
        String formattedNumber =  PhoneNumberUtils.formatNumber(number, DEFAULT_COUNTRY_CODE);

        return formattedNumber;
    }


    /**
     * Cleans the user's input and formats into an ideal representation for the BE API.
     * A valid US number should be formatted in the following way:
     *
     * ex 1:
     *      (123) 456-7890 --> 11234567890
     * ex 2:
     *      +11234567890 --> 11234567890
     * ex 3:
     *      1234567890 --> 11234567890
     *
     * @param input - input containing the users phone number
     * @return      - a formatted US Number, in the format shown above
     */
    public static String formatInputToUSCanadianNumber(String input) {

        // Input that fails validation is returned unchanged rather than null.
        if (!isValidUSCanadianNumber(input))
            return input;

        // First strip everything non-numerical
        String stripped = PhoneNumberUtils.stripSeparators(input);

        Pattern p = Pattern.compile(US_CANADA_VALID_NUMBER_WITH_NO_COUNTRY_CODE_PATTERN);
        // A bare ten-digit number gets "1" prefixed. Otherwise a leading "+" is dropped, so
        // "+11234567890" becomes "11234567890".
        if (p.matcher(stripped).matches()) {
            // Prepend the US Country Code
            return US_CANADA_COUNTRY_CODE + stripped;
        } else {
            // Sanitize the instance where a user enters a plus sign in front of their number
            if (stripped.charAt(0) == '+') {
                stripped = stripped.substring(1);
            }
            // "+1234567890" still lacks the country code.
            if (p.matcher(stripped).matches())
                return US_CANADA_COUNTRY_CODE + stripped;
        }

        return stripped;
    }


}
