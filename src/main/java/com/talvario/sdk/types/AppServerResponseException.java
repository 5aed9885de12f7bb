/*
 * Exception that AppServerClient.send builds from a non-2xx body and stores as errorResult instead
 * of throwing it.
 */
package com.talvario.sdk.types;

import java.util.List;

/**
 * The app server's error: a code, a message, and for conflicts the fields that clash.
 */
public class AppServerResponseException extends Exception {
    public AppServerErrorCode errorCode;
    public String errorMessage;
    public ErrorInfo errorInfo;

    public static class ErrorInfo {
        /**
         * Filled only when the server sends errorInfo; null otherwise.
         */
        public List<String> conflictFields;
    }

    public AppServerResponseException(AppServerErrorCode errorCode, String errorMessage, ErrorInfo errorInfo) {
        // Passing the message up makes getMessage return errorMessage.
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorInfo = errorInfo;
    }

    @Override
    public String toString() {
        // Null-safe when errorInfo is absent.
        return "AppServerResponseException{errorCode=" + errorCode + ", errorMessage=" + errorMessage
                + ", conflictFields=" + (errorInfo != null ? errorInfo.conflictFields : null) + "}";
    }
}
