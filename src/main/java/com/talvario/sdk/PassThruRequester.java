/*
 * Runs a GET on an io thread with its own AppServerClient and delivers the result or the error to
 * the observer on the main thread.
 */
package com.talvario.sdk;

import android.content.Context;

import com.talvario.sdk.internal.AppServerClient;
import com.talvario.sdk.types.AppServerResponse;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads any app server path into the given type and hands it to the observer on the main thread.
 */
public class PassThruRequester {
    private final AppServerClient client;

    private PassThruRequester(AppServerClient client) {
        this.client = client;
    }

    public static PassThruRequester get(Context context) {
        // Every call builds a new client.
        return new PassThruRequester(new AppServerClient(context));
    }

    public <T extends AppServerResponse> void get(String path, Class<T> type, OnNextObserver<T> observer) {
        Observable.fromCallable(() -> {
            T result = client.send("GET", path, null, type);
            // An unsuccessful response becomes onError, carrying its errorResult if set, otherwise
            // an error such as "GET /mobile/v3/mileage_plans failed: 500".
            if (!result.isSuccess) {
                throw result.errorResult != null ? result.errorResult : new IOException("GET " + path + " failed: " + result.httpCode);
            }
            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
