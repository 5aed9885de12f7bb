package app.contest2;

import android.content.Context;

import com.talvario.drivewell.R;
import com.talvario.sdk.AppConfiguration;
import com.google.gson.Gson;

import d.f.e.d_2;
import app.engagement.api.EngagementApi;

import j.D;
import j.a.c.g_2;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import m.B;

/**
 * Base class for the engagement managers. It holds the cache storage, the token store and the API
 * client. Every subclass instance builds its own HTTP client and API proxy.
 */
public class EngagementManager {
    public EngagementApi api;
    public JsonCacheManager storage;
    public EncryptedPreferencesManager tokenProvider;

    public EngagementManager(Context context, JsonCacheManager storage) {
        this.storage = storage;

        tokenProvider = new EncryptedPreferencesManager(context);

        j.I.a_2 clientBuilder = new j.I.a_2();

        // Adds the engagement API headers to every request
        j.E interceptor = chain -> {
            j.L.a_2 builder = ((g_2) chain).f.c();
            // Resource strings and the device id are looked up on every request rather than once
            // at construction.
            String apiKey = context.getString(R.string.engagement_api_key);
            builder.c.a("x-api-key", apiKey);
            String deviceId = AppConfiguration.getConfiguration(context).getDeviceID();
            builder.c.a("x-cmt-deviceid", deviceId);
            String cmtKey = context.getString(R.string.cmt_api_key);
            builder.c.a("x-cmt-api-key", cmtKey);
            String version = context.getString(R.string.engagement_version);
            builder.c.a("x-cmt-version", version);
            j.L request = builder.a();
            g_2 realChain = (g_2) chain;
            return realChain.a(request, realChain.b, realChain.c, realChain.d_5);
        };

        clientBuilder.e.add(interceptor);

        final j.I client = new j.I(clientBuilder);

        B platform = B.a;

        List converterFactories = new ArrayList<>();
        List callAdapterFactories = new ArrayList<>();

        String baseUrl = context.getString(R.string.engagement_base_url);

        m.K.a(baseUrl, "baseUrl == null");
        D baseURL = D.b(baseUrl);
        m.K.a(baseURL, "baseUrl == null");
        List<String> pathSegments = baseURL.g;
        // A trailing "/" leaves an empty last path segment. Without it, relative endpoint paths
        // would replace the base URL's last segment.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseURL);
        }

        m.K.a(client, "client == null");

        m.K.a(client, "factory == null");
        d_2 gsonBuilder = new d_2();
        gsonBuilder.g = true;
        Gson gson = gsonBuilder.a();
        m.b.a.a_2 converterFactory = new m.b.a.a_2(gson);
        m.K.a(converterFactory, "factory == null");
        converterFactories.add(converterFactory);
        m.a.a.g_2 callAdapterFactory = new m.a.a.g_2(null, false);
        m.K.a(callAdapterFactory, "factory == null");
        callAdapterFactories.add(callAdapterFactory);

        if (baseURL == null) {
            throw new IllegalStateException("Base URL required.");
        }

        Executor callbackExecutor = platform.a();
        List allCallAdapterFactories = new ArrayList<>(callAdapterFactories);
        allCallAdapterFactories.addAll(platform.a(callbackExecutor));
        int converterCount = converterFactories.size() + 1;
        List allConverterFactories = new ArrayList<>(platform.c() + converterCount);
        // Converter order is fixed here: this entry, then the Gson factory, then the platform's.
        // The lists are made unmodifiable below, so the order cannot change later.
        allConverterFactories.add(new m.a_2());
        allConverterFactories.addAll(converterFactories);
        allConverterFactories.addAll(platform.b());
        List unmodifiableConverterFactories = Collections.unmodifiableList(allConverterFactories);
        List unmodifiableCallAdapterFactories = Collections.unmodifiableList(allCallAdapterFactories);

        m.G retrofit = new m.G(client, baseURL, unmodifiableConverterFactories,
                unmodifiableCallAdapterFactories, callbackExecutor, false);

        m.K.a(EngagementApi.class);
        // The interface methods are walked up front only when retrofit.f is set. Static methods
        // and those platform2.a accepts are skipped.
        if (retrofit.f) {
            B platform2 = B.a;
            Method[] declaredMethods = EngagementApi.class.getDeclaredMethods();
            for (Method method : declaredMethods) {
                if (!platform2.a(method) && !Modifier.isStatic(method.getModifiers())) {
                    retrofit.a(method);
                }
            }
        }
        // The API is a dynamic proxy of EngagementApi, so every interface method call is
        // dispatched through m.F.
        api = (EngagementApi) Proxy.newProxyInstance(EngagementApi.class.getClassLoader(),
                new Class[]{EngagementApi.class}, new m.F(retrofit, EngagementApi.class));
    }
}
