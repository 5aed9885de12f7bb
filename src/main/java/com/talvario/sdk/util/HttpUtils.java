/*
 * Turns OkHttp requests and responses into JSON strings for logging, with sensitive values
 * shortened and body size capped. prettyPrint builds a JsonObject holding the method or status
 * code, the URL and, for requests, the headers. Header values named in SENSITIVE_HEADER_KEYS go
 * through StringUtils.getShortenedString. Body text is parsed into a JsonObject, and top-level
 * primitive values under SENSITIVE_BODY_KEYS are shortened the same way. The body is stored as an
 * object, or as a cut string once its serialized form is longer than MAX_HTTP_BODY_LENGTH.
 */
package com.talvario.sdk.util;

import com.talvario.sdk.CLog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUtils {

    public static final String TAG = "HttpUtils";

    /**
     * Header names whose values are shortened before logging; membership is an exact string match,
     * casing included.
     */
    public static final String CMT_API_HEADER_KEY = "X-Cmt-Api-Key";
    public static final String CMT_AWS_ACCESS_KEY_HEADER_KEY = "X-Cmt-Aws-Access-Key";
    public static final String CMT_AWS_SECRET_KEY_HEADER_KEY = "X-Cmt-Aws-Secret-Key";
    public static final String CMT_AWS_SESSION_TOKEN_HEADER_KEY = "X-Cmt-Aws-Session-Token";
    public static final String CMT_SESSION_ID_HEADER_KEY = "X-Cmt-Session-id";

    /**
     * Top-level body keys whose primitive values are shortened before logging.
     */
    public static final String CMT_SESSION_ID_BODY_KEY = "session_id";
    public static final String CMT_AWS_ACCESS_BODY_KEY = "access_key";
    public static final String CMT_AWS_SECRET_KEY_BODY_KEY = "secret_key";
    public static final String CMT_AWS_SESSION_TOKEN_BODY_KEY = "session_token";
    public static final String CMT_FACEBOOK_TOKEN_BODY_KEY = "facebook_token";
    public static final String CMT_PUSH_TOKEN_BODY_KEY = "push_token";

    public static final String CMT_USER_ID_HEADER_KEY = "X-Cmt-Userid";
    public static final String CMT_DEVICE_ID_HEADER_KEY = "X-Cmt-Deviceid";
    public static final String CMT_TIMESTAMP_HEADER_KEY = "X-Cmt-Timestamp";
    public static final String CMT_VERSION_HEADER_KEY = "X-Cmt-Version";
    public static final String CMT_LOCALE_HEADER_KEY = "X-Cmt-Locale";
    public static final String CONTENT_ENCODING_HEADER_KEY = "Content-Encoding";
    public static final String CONTENT_TYPE_HEADER_KEY = "Content-Type";
    public static final String CONTENT_RANGE_HEADER_KEY = "Content-Range";
    public static final String CONTENT_SIZE_HEADER_KEY = "Content-Size";


    // Body truncation parameters and functions
    public static final Integer MAX_HTTP_BODY_LENGTH = 2500;

    /**
     * Double-brace initialization fills an anonymous HashSet once at class load, and the
     * unmodifiable wrapper makes any add or remove throw UnsupportedOperationException.
     */
    public static final Set<String> WHITELISTED_HEADER_KEYS = Collections.unmodifiableSet(
            new HashSet<String>() {{
                add(CONTENT_ENCODING_HEADER_KEY);
                add(CONTENT_TYPE_HEADER_KEY);
                add(CMT_DEVICE_ID_HEADER_KEY);
                add(CMT_LOCALE_HEADER_KEY);
                add(CMT_TIMESTAMP_HEADER_KEY);
                add(CMT_VERSION_HEADER_KEY);
            }}
    );

    public static final Set<String> SENSITIVE_HEADER_KEYS = Collections.unmodifiableSet(
            new HashSet<String>() {{
                add(CMT_API_HEADER_KEY);
                add(CMT_AWS_ACCESS_KEY_HEADER_KEY);
                add(CMT_AWS_SECRET_KEY_HEADER_KEY);
                add(CMT_AWS_SESSION_TOKEN_HEADER_KEY);
                add(CMT_SESSION_ID_HEADER_KEY);
            }}
    );

    public static final Set<String> SENSITIVE_BODY_KEYS = Collections.unmodifiableSet(
            new HashSet<String>() {{
                add(CMT_SESSION_ID_BODY_KEY);
                add(CMT_AWS_ACCESS_BODY_KEY);
                add(CMT_AWS_SECRET_KEY_BODY_KEY);
                add(CMT_AWS_SESSION_TOKEN_BODY_KEY);
                add(CMT_FACEBOOK_TOKEN_BODY_KEY);
                add(CMT_PUSH_TOKEN_BODY_KEY);
            }}
    );

    /**
     * Keys of the logged JSON; the truncated flag sits beside the body at the top level, not
     * inside it.
     */
    public static final String CMT_PRETTY_PRINT_METHOD_KEY = "method";
    public static final String CMT_PRETTY_PRINT_URL_KEY = "url";
    public static final String CMT_PRETTY_PRINT_HEADERS_KEY = "headers";
    public static final String CMT_PRETTY_PRINT_BODY_KEY = "body";
    public static final String CMT_PRETTY_PRINT_CODE_KEY = "code";
    public static final String CMT_PRETTY_PRINT_TRUNCATED_KEY = "truncated";

    public static boolean checkHttpRequestHasHeader(Request request, String headerName) {
        // True only if the header is present with a non-empty value, so a header sent as an empty
        // string counts as absent.
        return request.headers().get(headerName) != null && !request.headers().get(headerName).isEmpty();
    }

    public static JsonObject getSafeJsonFromHeaders(Headers headers) {
        JsonObject jsonObject = new JsonObject();
        // For a header with several values, repeated addProperty on one key keeps only the last
        // value; sensitive headers also log a warning when this happens.
        for (String headerName : headers.names()) {
            if (HttpUtils.SENSITIVE_HEADER_KEYS.contains(headerName)) {
                if (headers.values(headerName).size() > 1) {
                    CLog.w(TAG, String.format("Header %s includes more than one value", headerName));
                }
                for (String headerValue : headers.values(headerName)) {
                    // Sensitive values are shortened rather than removed, so their presence still
                    // shows in logs.
                    String sanitizedValue = StringUtils.getShortenedString(headerValue);
                    jsonObject.addProperty(headerName, sanitizedValue);
                }
            } else {
                for (String headerValue : headers.values(headerName)) {
                    jsonObject.addProperty(headerName, headerValue);
                }
            }
        }
        return jsonObject;
    }

    /**
     * Parse a string to JsonObject
     *
     * @param maybeJsonBody, string containing a json body
     * @return returns the parsed json object
     */
    public static JsonObject getJsonFromString(String maybeJsonBody) {
        // Malformed text, or JSON that is not an object, gives an empty object, so the exchange is
        // still printed.
        try {
            return GsonHelper.getGson().fromJson(maybeJsonBody, JsonObject.class);
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    /**
     * Reads the body and adds a safe version of it to the given JsonObject
     *  @param requestBody, string representing the body
     * @param jsonObject   jsonObject in which to add safe body
     */
    public static void addSafeBodyToJson(JsonObject jsonObject, String requestBody) {
        // Add an empty json object if String is empty or null
        if (requestBody == null || requestBody.isEmpty()) {
            // Null and empty bodies still get both the body and truncated keys, so every printed
            // object has the same shape.
            jsonObject.add(CMT_PRETTY_PRINT_BODY_KEY, new JsonObject());
            jsonObject.addProperty(CMT_PRETTY_PRINT_TRUNCATED_KEY, Boolean.FALSE);
            return;
        }
        // A body that is not a JSON object, such as plain text or an array, becomes {} here, so
        // its content is not logged.
        JsonObject bodyObject = getJsonFromString(requestBody);
        // iterate over bodyObject and replace if sensitive
        JsonObject safeBody = getSafeJsonFromBodyJson(bodyObject);
        String safeString = getStringFromJson(safeBody);

        // The check uses the sanitized JSON text, so shortening sensitive values can bring a body
        // under the limit.
        if (safeString.length() <= MAX_HTTP_BODY_LENGTH) {
            jsonObject.add(CMT_PRETTY_PRINT_BODY_KEY, safeBody);
            jsonObject.addProperty(CMT_PRETTY_PRINT_TRUNCATED_KEY, Boolean.FALSE);
        } else {
            // Example: a 3000-character safe body keeps its first 2500 characters plus "...}",
            // giving a 2504-character string. The body is then a JSON string rather than an
            // object, and its text need not be valid JSON.
            String truncatedBody = safeString.substring(0, MAX_HTTP_BODY_LENGTH) + "...}";
            jsonObject.addProperty(CMT_PRETTY_PRINT_BODY_KEY, truncatedBody);
            jsonObject.addProperty(CMT_PRETTY_PRINT_TRUNCATED_KEY, Boolean.TRUE);
        }
    }

    public static JsonObject getSafeJsonFromBodyJson(JsonObject bodyObject) {
        JsonObject safeJson = new JsonObject();
        Set<String> keys = bodyObject.keySet();
        for (String key : keys) {
            JsonElement elem = bodyObject.get(key);
            // Only top-level primitives are checked. Objects, arrays and JSON null are copied as
            // they are, even under a sensitive key, and the keys inside them are not inspected.
            if (elem.isJsonPrimitive()) {
                if (HttpUtils.SENSITIVE_BODY_KEYS.contains(key)) {
                    // getAsString turns numbers and booleans into text, so a numeric sensitive
                    // value is logged as a shortened string.
                    String sanitizedValue = StringUtils.getShortenedString(elem.getAsString());
                    safeJson.addProperty(key, sanitizedValue);
                } else {
                    safeJson.add(key, elem);
                }
            } else {
                safeJson.add(key, elem);
            }
        }
        return safeJson;
    }

    public static String getStringFromJson(JsonObject bodyObject) {
        String jsonString;
        if (bodyObject.size() == 0) {
            // HACK ALERT : Special case if jsonObject is empty simply return {}
            jsonString = "{}";
        } else {
            // Uses the shared Gson setup, which builds a new Gson on each call.
            jsonString = GsonHelper.getGson().toJson(bodyObject);
        }
        return jsonString;
    }

    public static JsonObject getJsonForRequest(Request request, String requestBody, Boolean prettyPrint) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(CMT_PRETTY_PRINT_METHOD_KEY, request.method());
        jsonObject.addProperty(CMT_PRETTY_PRINT_URL_KEY, request.url().toString());
        // Only requests log headers; responses log the code, URL and body.
        jsonObject.add(CMT_PRETTY_PRINT_HEADERS_KEY, getSafeJsonFromHeaders(request.headers()));
        // Add body key if prettyPrint
        if (prettyPrint) {
            // Without the flag, the request JSON has neither a body key nor a truncated key.
            addSafeBodyToJson(jsonObject, requestBody);
        }
        return jsonObject;
    }

    public static JsonObject getJsonForResponse(Response response, String responseBody) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(CMT_PRETTY_PRINT_CODE_KEY, response.code());
        jsonObject.addProperty(CMT_PRETTY_PRINT_URL_KEY, response.request().url().toString());
        // Response bodies are always included, unlike request bodies.
        addSafeBodyToJson(jsonObject, responseBody);
        return jsonObject;
    }

    /**
     * @param request, httpRequest
     * @return returns a string that represents a safe - truncated JSONObject of the request.
     */
    public static String prettyPrint(Request request, String requestBody, Boolean prettyPrint) {
        // The whole request JSON goes through getStringFromJson, so a cut body appears as an
        // escaped string inside it.
        return new StringBuilder("Request JSON: ").append(getStringFromJson(getJsonForRequest(request, requestBody, prettyPrint))).toString();

    }

    /**
     * @param response
     * @return returns a string that represents a safe - truncated JSONObject of the response.
     */
    public static String prettyPrint(Response response, String responseBody) {
        // Same path as for requests, but starting from the response's status code and the URL of
        // its request.
        return new StringBuilder("Response JSON: ").append(getStringFromJson(getJsonForResponse(response, responseBody))).toString();
    }
}
