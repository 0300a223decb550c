// Stand-in for lite-http (not served by Maven Central): only the members this app calls.
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.impl.huc.HttpUrlClient;

public class HttpConfig {
    private final Context context;
    private int defaultMaxRetryTimes = 1;
    private int connectTimeout = 20000;
    private int socketTimeout = 20000;
    private HttpUrlClient httpClient = new HttpUrlClient();

    HttpConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public HttpConfig setDefaultMaxRetryTimes(int times) {
        defaultMaxRetryTimes = Math.max(0, times);
        return this;
    }

    public int getDefaultMaxRetryTimes() {
        return defaultMaxRetryTimes;
    }

    public HttpConfig setHttpClient(HttpUrlClient client) {
        httpClient = client == null ? new HttpUrlClient() : client;
        return this;
    }

    public HttpUrlClient getHttpClient() {
        return httpClient;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public LiteHttp create() {
        return new LiteHttp(this);
    }
}
