/*
 * Base for the engagement managers: it stores the shared JsonCacheManager, creates a token
 * provider, and builds the Retrofit EngagementApi that subclasses call. Each instance builds its
 * own OkHttpClient and Retrofit service, with an interceptor adding the engagement headers and
 * Gson converting request and response bodies.
 */
package app.contest2;

import android.content.Context;

import com.talvario.drivewell.R;
import com.talvario.sdk.AppConfiguration;
import com.google.gson.Gson;

import com.google.gson.GsonBuilder;
import app.engagement.api.EngagementApi;


import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;


public class EngagementManager {
    public EngagementApi api;
    public JsonCacheManager storage;
    public EncryptedPreferencesManager tokenProvider;

    public EngagementManager(Context context, JsonCacheManager storage) {
        this.storage = storage;

        tokenProvider = new EncryptedPreferencesManager(context);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Adds the engagement API headers to every request
        Interceptor interceptor = chain -> {
            // Header values are read from resources and the SDK configuration on every request,
            // not once at construction.
            Request.Builder builder = chain.request().newBuilder();
            String apiKey = context.getString(R.string.engagement_api_key);
            builder.addHeader("x-api-key", apiKey);
            String deviceId = AppConfiguration.getConfiguration(context).getDeviceID();
            builder.addHeader("x-cmt-deviceid", deviceId);
            String cmtKey = context.getString(R.string.cmt_api_key);
            builder.addHeader("x-cmt-api-key", cmtKey);
            String version = context.getString(R.string.engagement_version);
            builder.addHeader("x-cmt-version", version);
            Request request = builder.build();
            return chain.proceed(request);
        };

        clientBuilder.addInterceptor(interceptor);

        final OkHttpClient client = clientBuilder.build();

        String baseUrl = context.getString(R.string.engagement_base_url);

        HttpUrl baseURL = HttpUrl.get(baseUrl);
        List<String> pathSegments = baseURL.pathSegments();
        // HttpUrl gives an empty last segment only for a trailing slash. A path "/v1/" has
        // segments ["v1", ""], while "/v1" has ["v1"] and is rejected, because relative endpoint
        // paths are resolved against this base.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseURL);
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Null fields are written out as JSON nulls in request bodies rather than omitted.
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        // The RxJava2 adapter lets every endpoint return an Observable.
        api = new Retrofit.Builder().baseUrl(baseURL).client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(EngagementApi.class);
    }
}
