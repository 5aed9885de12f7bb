/*
 * Error body from the engagement API, read by Gson from "code" and "message". errorMessageResId
 * turns the code into an Android string resource, falling back to a generic auth error, and
 * setDefaultMessageForUser forces that fallback by replacing the code.
 */
package com.teltario.drivingapp.engagement.apiModels;

import com.teltario.drivingapp.R;

import com.google.gson.annotations.SerializedName;

public class EngagementError {
    @SerializedName("code") public String errorCode;
    /**
     * Not used by errorMessageResId; the text shown comes from the resource chosen by the code.
     */
    @SerializedName("message") public String errorMessage;

    /**
     * Returns the code, not errorMessage.
     */
    public String getErrorCodeMessage() {
        return errorCode;
    }

    /**
     * DEFAULT_MESSAGE matches no case in errorMessageResId, so afterwards that method returns
     * eng_auth_error.
     */
    public void setDefaultMessageForUser() {
        errorCode = "DEFAULT_MESSAGE";
    }

    /**
     * errorCode must be non-null, since a String switch on null throws NullPointerException.
     * Matching is exact and case-sensitive; unlisted codes such as "DEFAULT_MESSAGE" map to
     * eng_auth_error, and TOO_MANY_ATTEMPTS and MAX_PIN_CODE_ATTEMPTS share one message.
     */
    public int errorMessageResId() {
        switch (errorCode) {
            case "USERNAME_TOO_LONG":
                return R.string.eng_username_too_long;
            case "EMAIL_DOES_NOT_EXIST":
                return R.string.eng_account_not_found;
            case "ADVERTISING_ID_EXISTS_IN_DRIVES":
                return R.string.eng_advertising_id_exists;
            case "MUST_REAUTHENTICATE":
                return R.string.eng_must_reauthenticate;
            case "INVALID_PIN_CODE":
                return R.string.eng_invalid_pin_code;
            case "MAX_PIN_CODE_ATTEMPTS":
                return R.string.eng_max_pin_code_attempts;
            case "INVALID_EMAIL_FORMAT":
                return R.string.eng_invalid_email_format;
            case "EMAIL_EXISTS_IN_DRIVES":
                return R.string.eng_email_exists_in_drives;
            case "ZIP_CODE_REQUIRED":
                return R.string.eng_zip_code_required;
            case "INVALID_ZIP_CODE":
                return R.string.eng_invalid_zip_code;
            case "EMAIL_REQUIRED":
                return R.string.eng_email_required;
            case "USERNAME_REQUIRED":
                return R.string.eng_username_required;
            case "EMAIL_EXISTS":
                return R.string.eng_email_exists;
            case "USERNAME_EXISTS":
                return R.string.eng_username_exists;
            case "EMAIL_PENDING":
                return R.string.eng_email_pending;
            case "MOBILE_NUMBER_NOT_VALID":
                return R.string.eng_mob_num_invalid;
            case "UNMAPPED_ZIPCODE":
                return R.string.eng_unmapped_zip_code;
            case "TOO_MANY_ATTEMPTS":
                return R.string.eng_max_pin_code_attempts;
            case "PIN_CODE_EXPIRED":
                return R.string.eng_pin_code_expired;
            case "DRIVES_CONNECT_ERR":
                return R.string.eng_drives_connection_error;
            case "DEVICE_ID_REQUIRED":
                return R.string.eng_device_id_required;
            case "USER_ALREADY_IN_CONTEST":
                return R.string.eng_user_already_in_contest;
            case "SESSION_TOKEN_REQUIRED":
                return R.string.eng_session_token_required;
            case "UNEXPECTED_DRIVES_ERR":
                return R.string.eng_unexpected_drives_error;
            case "INVALID_SESSION_TOKEN":
                return R.string.eng_invalid_session_token;
            default:
                return R.string.eng_auth_error;
        }
    }

    /**
     * Also needs a non-null errorCode, since equals is called on it; this code maps to
     * eng_advertising_id_exists above.
     */
    public boolean isAdvertisingIdIssue() {
        return errorCode.equals("ADVERTISING_ID_EXISTS_IN_DRIVES");
    }
}
