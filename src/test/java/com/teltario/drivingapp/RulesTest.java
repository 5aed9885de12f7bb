/*
 * Checks rules behind the screens without launching an activity. These are the headers the
 * engagement client sends, the refusal of a base URL without a trailing slash, and reading a
 * stored token when the Android keystore provider is gone. The tests also cover how engagement and
 * app-server error codes map to user messages and which phone numbers are accepted. Clients are
 * reached through app() and helpers are called statically.
 */
package com.teltario.drivingapp;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.talvario.drivewell.util.ErrorCodeToErrorMessage;
import com.talvario.drivewell.util.SMSUtils;
import com.talvario.sdk.types.AppServerErrorCode;
import com.talvario.sdk.types.AppServerResponseException;
import com.teltario.drivingapp.engagement.apiModels.EngagementError;

import org.junit.Test;

import java.util.Arrays;

import app.contest2.EncryptedPreferencesManager;
import app.contest2.EngagementManager;
import app.contest2.JsonCacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestBase {

    @Test
    public void everyEngagementRequestCarriesTheFourHeaders() {
        // A real request to the engagement API lets the server record its headers; each one must
        // equal the matching string resource or the configured device id.
        app().getContestClient().api.getContests().blockingFirst();
        assertEquals(app().getString(R.string.engagement_api_key), server.lastEngagementHeader("x-api-key"));
        assertEquals(app().getString(R.string.cmt_api_key), server.lastEngagementHeader("x-cmt-api-key"));
        assertEquals(app().getString(R.string.engagement_version), server.lastEngagementHeader("x-cmt-version"));
        assertEquals(com.talvario.sdk.AppConfiguration.getConfiguration(app()).getDeviceID(), server.lastEngagementHeader("x-cmt-deviceid"));
    }

    @Test
    public void aBaseUrlWithoutTrailingSlashIsRefused() {
        Resources base = app().getResources();
        // A Resources that differs from the app's only in the engagement base URL, which lacks a
        // trailing slash; the ContextWrapper below hands it to EngagementManager, whose
        // constructor must throw IllegalArgumentException.
        Resources noSlash = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.engagement_base_url ? "http://127.0.0.1:8089/api" : base.getString(id);
            }
        };
        Context context = new ContextWrapper(app()) {
            @Override
            public Resources getResources() {
                return noSlash;
            }
        };
        assertThrows(IllegalArgumentException.class, () -> new EngagementManager(context, new JsonCacheManager(app())));
    }

    @Test
    public void theTokenIsKeptWhenTheKeystoreFails() {
        // Removing a JCA provider affects the whole process, so the finally block runs the install
        // step even when the assertion fails, keeping later tests unaffected.
        java.security.Security.removeProvider("AndroidKeyStore");
        try {
            EncryptedPreferencesManager tokens = new EncryptedPreferencesManager(app());
            // The token is written straight into the underlying preferences under the TOKEN key,
            // and getToken must still return it with no keystore provider present.
            tokens.preferences.edit().putString(EncryptedPreferencesManager.TOKEN, "T-1").apply();
            assertEquals("T-1", tokens.getToken());
        } finally {
            stubs.AndroidKeyStoreStandIn.install();
        }
    }

    private static EngagementError engagementError(String code) {
        EngagementError error = new EngagementError();
        error.errorCode = code;
        return error;
    }

    @Test
    public void engagementErrorCodesMapToTheirMessages() {
        // Two codes share the PIN-attempts message; any unknown code falls back to the generic
        // auth error, and so does an error given the default user message.
        assertEquals(R.string.eng_username_exists, engagementError("USERNAME_EXISTS").errorMessageResId());
        assertEquals(R.string.eng_max_pin_code_attempts, engagementError("TOO_MANY_ATTEMPTS").errorMessageResId());
        assertEquals(R.string.eng_max_pin_code_attempts, engagementError("MAX_PIN_CODE_ATTEMPTS").errorMessageResId());
        assertEquals(R.string.eng_auth_error, engagementError("SOMETHING_ELSE").errorMessageResId());
        EngagementError fallback = new EngagementError();
        fallback.setDefaultMessageForUser();
        assertEquals(R.string.eng_auth_error, fallback.errorMessageResId());
    }

    private static AppServerResponseException conflict(AppServerErrorCode code, String... fields) {
        // Error info is attached only when conflict fields are given, so a call with none passes
        // null info.
        AppServerResponseException.ErrorInfo info = null;
        if (fields.length > 0) {
            info = new AppServerResponseException.ErrorInfo();
            info.conflictFields = Arrays.asList(fields);
        }
        return new AppServerResponseException(code, null, info);
    }

    @Test
    public void appServerErrorsRemapConflictsAndFallBack() {
        String[] messages = app().getResources().getStringArray(R.array.appserver_error_code_strings);
        // The conflict fields reported pick the message index: username with email gives 3, the
        // two policy fields give 4, opaque user id with username gives 5; invalid input without
        // fields gives the array's last entry, and an unknown code gives null.
        assertEquals(messages[3], ErrorCodeToErrorMessage.convertErrorCodeToErrorMessage("t", conflict(AppServerErrorCode.CONFLICT, "username", "email"), messages).toString());
        assertEquals(messages[4], ErrorCodeToErrorMessage.convertErrorCodeToErrorMessage("t", conflict(AppServerErrorCode.INVALID_INPUT, "policy_number", "policy_index"), messages).toString());
        assertEquals(messages[5], ErrorCodeToErrorMessage.convertErrorCodeToErrorMessage("t", conflict(AppServerErrorCode.CONFLICT, "opaque_user_id", "username"), messages).toString());
        assertEquals(messages[messages.length - 1], ErrorCodeToErrorMessage.convertErrorCodeToErrorMessage("t", conflict(AppServerErrorCode.INVALID_INPUT), messages).toString());
        assertNull(ErrorCodeToErrorMessage.convertErrorCodeToErrorMessage("t", conflict(AppServerErrorCode.UNKNOWN), messages));
    }

    @Test
    public void phoneNumbersMustBeUsOrCanadian() {
        // Ten digits pass, with or without a +1 prefix, spaces, brackets and a dash; a letter
        // among the digits or only six digits fail.
        assertTrue(SMSUtils.isValidUSCanadianNumber("4155550123"));
        assertTrue(SMSUtils.isValidUSCanadianNumber("+1 (415) 555-0123"));
        assertFalse(SMSUtils.isValidUSCanadianNumber("415555012a"));
        assertFalse(SMSUtils.isValidUSCanadianNumber("555012"));
    }
}
