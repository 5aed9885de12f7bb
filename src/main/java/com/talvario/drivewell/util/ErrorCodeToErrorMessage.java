/*
 * Turns a server error into a localized HTML message by using its error code as an index into a
 * string array resource, then shows that message either in views the caller passes in or in an
 * alert dialog. convertErrorCodeToErrorMessage does the shared lookup and returns null when no
 * entry fits; each display method then falls back to a default string resource. An httpCode of -1
 * on the response skips the lookup and shows the default message at once. The static dialog method
 * accepts any Throwable but maps only AppServerResponseException.
 */
package com.talvario.drivewell.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvario.sdk.CLog;
import com.talvario.sdk.types.AppServerErrorCode;
import com.talvario.sdk.types.AppServerResponse;
import com.talvario.sdk.types.AppServerResponseException;

import java.util.List;

/**
 * T is bounded by AppServerResponse so the instance methods can read its httpCode and errorResult
 * fields.
 */
public class ErrorCodeToErrorMessage<T extends AppServerResponse> {

    /**
     * Log tag for the instance methods' CLog calls and for their calls to
     * convertErrorCodeToErrorMessage.
     */
    public final String TAG;


    public ErrorCodeToErrorMessage(String tag) {
        TAG = tag;
    }

    /**
     * Uses the error code's key as the array index, then returns that entry parsed as HTML. For
     * CONFLICT or INVALID_INPUT with conflict fields, the fields replace the code, and later
     * checks win: opaque_user_id beats the policy_number plus policy_index pair, which beats
     * username or email. Between username and email, the one listed last wins, so fields
     * [username, email] give ALREADY_REGISTERED's key.
     */
    public static Spanned convertErrorCodeToErrorMessage(String tag, AppServerResponseException errorResult, String[] errorMessage) {
        if (errorResult != null) {
            CLog.v(tag, "errorResult=" + errorResult);
            int result = errorResult.errorCode.getKey();
            if ((result == AppServerErrorCode.CONFLICT.getKey() || result == AppServerErrorCode.INVALID_INPUT.getKey())
                    && errorResult.errorInfo != null && errorResult.errorInfo.conflictFields != null) {
                for (String conflictField : errorResult.errorInfo.conflictFields) {
                    CLog.v(tag, "conflictField=" + conflictField);
                    if ("username".equals(conflictField)) {
                        result = AppServerErrorCode.UNIQUENESS_FAILURE.getKey();
                    }
                    if ("email".equals(conflictField)) {
                        result = AppServerErrorCode.ALREADY_REGISTERED.getKey();
                    }
                }
                List<String> conflictFields = errorResult.errorInfo.conflictFields;
                if (conflictFields.contains("policy_number") && conflictFields.contains("policy_index")) {
                    result = AppServerErrorCode.POLICY_NOT_UNIQUE.getKey();
                }

                if (conflictFields.contains("opaque_user_id")) {
                    result = AppServerErrorCode.ALREADY_ACTIVATED.getKey();
                }
            } else if (result == AppServerErrorCode.INVALID_INPUT.getKey() && errorResult.errorInfo == null) {
                // Without error info, fall back to the last message of the array
                result = errorMessage.length - 1;
            }

            // Index 0 is excluded along with out-of-range values. With five entries, key 3 returns
            // entry 3, while key 7 or key 0 returns null so callers use their default.
            if (errorMessage != null && result > 0 && result < errorMessage.length) {
                return Html.fromHtml(errorMessage[result]);
            }
        }
        return null;
    }


    /**
     * Builds the dialog without showing it, so callers must call show(). It can be cancelled, and
     * its only button has an empty listener, so pressing the button just dismisses the dialog.
     */
    public static AlertDialog createErrorDialog (Context context, Spanned errorMessage, int okStringId, int titleStringId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleStringId);
        builder.setMessage(errorMessage);
        builder.setCancelable(true);
        builder.setPositiveButton(context.getString(okStringId), (dialog, id) -> {
        });


        return builder.create();
    }

    /**
     * errorScrollView and errorMessageTV are made visible on every path, while errorMessageDetail
     * is shown only when the main array yields a message. Both arrays are indexed by the same
     * error code, so matching entries must sit at the same positions.
     */
    public void showError(Context context, T errorRequestResult, ViewGroup errorScrollView,
                           TextView errorMessageDetail, TextView errorMessageTV, int errorMessagesKey,
                           int defaultMessage, int errorMessagesDetailsKey) {
        CLog.v(TAG, "ErrorReq " + errorRequestResult);

        boolean errorShown = false;
        // An httpCode of -1 bypasses the code lookup, so the default message is shown and the
        // detail view is hidden.
        if (errorRequestResult.httpCode == -1) {
            errorMessageTV.setText(context.getString(
                    defaultMessage));
            errorScrollView.setVisibility(View.VISIBLE);
            errorMessageDetail.setVisibility(View.GONE);
            errorMessageTV.setVisibility(View.VISIBLE);
            errorShown = true;
        }

        if (!errorShown) {
            Spanned errorMessage = convertErrorCodeToErrorMessage(TAG,
                    errorRequestResult.errorResult, context.getResources().getStringArray(errorMessagesKey));
            Spanned errorDetail = convertErrorCodeToErrorMessage(TAG,
                    errorRequestResult.errorResult, context.getResources().getStringArray(errorMessagesDetailsKey));

            // When the main array has no entry for the code, the default text is shown, whatever
            // the detail array returned.
            if (errorMessage == null) {
                errorMessageTV.setText(context.getString(
                        defaultMessage));
                errorScrollView.setVisibility(View.VISIBLE);
                errorMessageDetail.setVisibility(View.GONE);
                errorMessageTV.setVisibility(View.VISIBLE);
            } else {
                errorMessageTV.setText(errorMessage);
                errorScrollView.setVisibility(View.VISIBLE);
                errorMessageTV.setVisibility(View.VISIBLE);
                errorMessageDetail.setVisibility(View.VISIBLE);
                errorMessageDetail.setText(errorDetail);
            }
        }
    }



    /**
     * Does the same lookup as showError with a single array and puts the result in a dialog. A -1
     * httpCode and an unmapped code both fall back to defaultMessage, parsed as HTML so it has the
     * same Spanned type.
     */
    public void showErrorInDialog (Context context, T errorRequestResult, int errorMessageKey,
                                   int buttonForDialogTextKey, int titleDialogTextKey, int defaultMessage) {
        Spanned errorMessage = null;
        CLog.v(TAG, "ErrorReq " + errorRequestResult);

        if(errorRequestResult.httpCode == -1){
            errorMessage = Html.fromHtml(context.getString(defaultMessage));
        } else {
            errorMessage = convertErrorCodeToErrorMessage(TAG,
                    errorRequestResult.errorResult, context.getResources().getStringArray(errorMessageKey));
            if (errorMessage == null) {
                errorMessage = Html.fromHtml(context.getString(defaultMessage));
            }
        }

        AlertDialog alert = createErrorDialog(context, errorMessage,
                buttonForDialogTextKey, titleDialogTextKey);
        alert.show();
    }

    /**
     * Works from a bare Throwable. Any error that is not an AppServerResponseException is logged
     * at info level with its class and gets the default message.
     */
    public static void showErrorInDialog (Context context, Throwable t, String TAG, int errorMessagesKey,
                             int buttonForErrorText, int titleDialogTextResID, int defaultMessage) {
        Spanned errorMessage = null;
        if ((t instanceof AppServerResponseException)) {
            AppServerResponseException errorRequestResult = (AppServerResponseException)t;
            CLog.v(TAG, "ErrorReq " + errorRequestResult);
            errorMessage = convertErrorCodeToErrorMessage(TAG, errorRequestResult, context.getResources().getStringArray(errorMessagesKey));

            if (errorMessage == null) {
                errorMessage = Html.fromHtml(context.getString(defaultMessage));
            }
        } else {
            CLog.i(TAG, "Expected AppServerResponseException but got " +
                    t.getClass());
            errorMessage = Html.fromHtml(context.getString(defaultMessage));
        }

        AlertDialog alert = createErrorDialog(context, errorMessage, buttonForErrorText,
                titleDialogTextResID);
        alert.show();
    }

}
