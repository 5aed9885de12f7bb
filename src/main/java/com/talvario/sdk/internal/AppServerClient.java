/*
 * Builds each request from the configured server URL, the device id and the stored session id,
 * sends it with one shared OkHttp client, and turns the answer into an AppServerResponse subclass
 * with Gson. send does the blocking work. call wraps it in RxJava: onResult runs on the io thread
 * first, then the bus and the callback receive the same object on the main thread. The session id
 * lives in the private preferences file sdk_session, which every instance shares.
 */
package com.talvario.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Bus;
import com.talvario.sdk.AppConfiguration;
import com.talvario.sdk.CLog;
import com.talvario.sdk.types.AppServerErrorCode;
import com.talvario.sdk.types.AppServerResponse;
import com.talvario.sdk.types.AppServerResponseException;
import com.talvario.sdk.types.NetworkCallback;
import com.talvario.sdk.util.GsonHelper;

import java.io.IOException;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks JSON to the app server and keeps the session. Calls run on the io scheduler; their result
 * is posted on a bus and handed to the callback on the main thread. A failed call gives a response
 * with isSuccess false: httpCode -1 when no answer came, else the code and the server's error.
 */
public class AppServerClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static, so every instance shares one client and its connection pool.
     */
    private static final OkHttpClient http = new OkHttpClient();
    private final Gson gson = GsonHelper.getGson();
    private final AppConfiguration configuration;
    private final SharedPreferences session;

    /**
     * Shape of the error JSON in a non-2xx answer; it is used only to build errorResult.
     */
    private static class ErrorBody {
        AppServerErrorCode errorCode;
        String errorMessage;
        AppServerResponseException.ErrorInfo errorInfo;
    }

    public AppServerClient(Context context) {
        configuration = AppConfiguration.getConfiguration(context);
        session = context.getSharedPreferences("sdk_session", Context.MODE_PRIVATE);
    }

    public String getSessionId() {
        return session.getString("session_id", null);
    }

    public void setSessionId(String sessionId) {
        session.edit().putString("session_id", sessionId).apply();
    }

    public Gson getGson() {
        return gson;
    }

    /** Sends one request and waits for the answer; for use off the main thread. */
    @SuppressWarnings("unchecked")
    public <T extends AppServerResponse> T send(String method, String path, Object body, Type type) {
        T result;
        try {
            Request.Builder builder = new Request.Builder()
                    .url(configuration.getServerUrl() + path)
                    .header("X-Cmt-Deviceid", configuration.getDeviceID());
            // The session header is sent only once a session id has been stored with setSessionId.
            String sessionId = getSessionId();
            if (sessionId != null) {
                builder.header("X-Cmt-Session-id", sessionId);
            }
            // A GET without a body sends none. Every other call sends JSON, an empty object when
            // body is null, because OkHttp requires a body for methods such as POST.
            builder.method(method, body == null && method.equals("GET") ? null
                    : RequestBody.create(JSON, body == null ? "{}" : gson.toJson(body)));
            // Try-with-resources closes the response; the body is read whole into a string before
            // parsing.
            try (Response response = http.newCall(builder.build()).execute()) {
                String text = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    result = gson.fromJson(text, type);
                    result.isSuccess = true;
                } else {
                    // A fresh instance keeps isSuccess false. When the error text is empty, Gson
                    // gives null, so errorResult stays null and only httpCode shows the failure.
                    result = newInstance(type);
                    ErrorBody error = gson.fromJson(text, ErrorBody.class);
                    if (error != null) {
                        result.errorResult = new AppServerResponseException(error.errorCode, error.errorMessage, error.errorInfo);
                    }
                }
                result.httpCode = response.code();
            }
        } catch (IOException e) {
            CLog.e("AppServerClient", method + " " + path + " failed", e);
            // No answer arrived, so the new instance keeps the default httpCode -1 and no
            // errorResult.
            result = newInstance(type);
        }
        return result;
    }

    /**
     * Sends on the io scheduler, runs onResult there, then posts the result on the bus (when one
     * is given) and to the callback (when one is given) on the main thread.
     */
    public <T extends AppServerResponse> void call(String method, String path, Object body, Type type,
                                                   Consumer<T> onResult, Bus bus, NetworkCallback<T> callback) {
        // fromCallable defers send until the subscription below, which call makes at once.
        // onResult runs after send on the io thread, so any state it writes is in place before a
        // main-thread listener sees the result. An exception from send or onResult is only logged,
        // and nothing is posted.
        Observable.fromCallable(() -> {
            T result = send(method, path, body, type);
            if (onResult != null) {
                onResult.accept(result);
            }
            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The bus gets the result before the callback does.
                    if (bus != null) {
                        bus.post(result);
                    }
                    if (callback != null) {
                        callback.post(result);
                    }
                }, error -> CLog.e("AppServerClient", method + " " + path + " failed", error));
    }

    @SuppressWarnings("unchecked")
    private <T> T newInstance(Type type) {
        try {
            // Builds the raw class, so AuthPinResponse<Profile> yields a plain AuthPinResponse.
            // The class needs a no-arg constructor, else an IllegalStateException is thrown.
            return (T) TypeToken.get(type).getRawType().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
