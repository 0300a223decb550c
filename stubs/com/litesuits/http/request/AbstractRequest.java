// Stand-in for lite-http (not served by Maven Central): only the members this app calls.
package com.litesuits.http.request;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.param.HttpMethods;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request: url, method, headers, url parameters, body and listener; parse turns the body into T. */
public abstract class AbstractRequest<T> {
    private final String url;
    private HttpMethods method = HttpMethods.Get;
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private final List<NameValuePair> urlParams = new ArrayList<>();
    private HttpBody httpBody;
    private HttpListener<T> httpListener;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    protected AbstractRequest(String url) {
        this.url = url;
    }

    public abstract T parse(byte[] body, String charset) throws IOException;

    public String getUrl() {
        return url;
    }

    /** The url with the url parameters appended. */
    public String getFullUri() {
        if (urlParams.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + UrlEncodedFormBody.encode(urlParams);
    }

    public HttpMethods getMethod() {
        return method;
    }

    public AbstractRequest<T> setMethod(HttpMethods method) {
        this.method = method == null ? HttpMethods.Get : method;
        return this;
    }

    public AbstractRequest<T> addHeader(String name, String value) {
        if (name != null) {
            headers.put(name, value);
        }
        return this;
    }

    public AbstractRequest<T> addHeader(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                addHeader(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public AbstractRequest<T> addUrlParam(List<NameValuePair> params) {
        if (params != null) {
            urlParams.addAll(params);
        }
        return this;
    }

    public AbstractRequest<T> addUrlParam(String name, String value) {
        urlParams.add(new NameValuePair(name, value));
        return this;
    }

    public HttpBody getHttpBody() {
        return httpBody;
    }

    public AbstractRequest<T> setHttpBody(HttpBody httpBody) {
        this.httpBody = httpBody;
        return this;
    }

    public HttpListener<T> getHttpListener() {
        return httpListener;
    }

    public AbstractRequest<T> setHttpListener(HttpListener<T> listener) {
        this.httpListener = listener;
        return this;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops the request: an open connection is dropped and no success is reported. */
    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }
}
