package com.vellevel.appstore.base.network;

import android.text.TextUtils;

import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.utils.DeviceInfoHelper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the app's backend (Gson bodies, RxJava 2 observables) and keeps
 * one instance per service interface. Every request carries the client headers the app's other
 * HTTP clients send, and the logged-in user's id and token.
 */
public class ServiceHolder {

    private static volatile ServiceHolder instance;

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private Retrofit retrofit;

    private String retrofitRoot;

    /**
     * The one setting for the backend root; it must end with "/" because the API paths are
     * relative ("api/...").
     */
    public static String getApiRoot() {
        return System.getProperty("appstore.api.root", "https://api.appstore.example/");
    }

    public static ServiceHolder getInstance() {
        if (instance == null) {
            synchronized (ServiceHolder.class) {
                if (instance == null) {
                    instance = new ServiceHolder();
                }
            }
        }
        return instance;
    }

    private ServiceHolder() {
    }

    /**
     * Returns the service for the interface, creating it on first use. When the API root setting
     * has changed since the services were built, they are rebuilt against the new root.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> service) {
        String root = getApiRoot();
        if (retrofit == null || !root.equals(retrofitRoot)) {
            retrofit = buildRetrofit(root);
            retrofitRoot = root;
            services.clear();
        }
        T api = (T) services.get(service);
        if (api == null) {
            api = retrofit.create(service);
            services.put(service, api);
        }
        return api;
    }

    public <T> T create(Class<T> service) {
        return getService(service);
    }

    public <T> T createService(Class<T> service) {
        return getService(service);
    }

    private Retrofit buildRetrofit(String root) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .build();
        return new Retrofit.Builder()
                .baseUrl(root)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Adds Auth-Appkey, Auth-Timestamp (seconds) and Client-Info as the IM and OSS clients do, and,
     * while a user is logged in, that user's "userId" and "token" read from UserSession at request
     * time.
     */
    private static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder()
                    .header("Auth-Appkey", "YOUR_APP_KEY")
                    .header("Auth-Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            String clientInfo = DeviceInfoHelper.getUserAgent();
            if (clientInfo != null) {
                builder.header("Client-Info", clientInfo);
            }
            UserSession session = UserSession.getInstance();
            if (session.isLoggedIn()) {
                String userId = session.getUserId();
                String token = session.getUserToken();
                if (!TextUtils.isEmpty(userId)) {
                    builder.header("userId", userId);
                }
                if (!TextUtils.isEmpty(token)) {
                    builder.header("token", token);
                }
            }
            return chain.proceed(builder.build());
        }
    }
}
