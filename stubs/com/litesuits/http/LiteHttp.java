// Stand-in for lite-http (not served by Maven Central): only the members this app calls.
package com.litesuits.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests over HttpURLConnection on a small thread pool, retrying network failures up to the
 * configured count, and reports to the request's listener.
 */
public class LiteHttp {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private final HttpConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    LiteHttp(HttpConfig config) {
        this.config = config;
    }

    public static HttpConfig build(Context context) {
        return new HttpConfig(context == null ? null : context.getApplicationContext());
    }

    public HttpConfig getConfig() {
        return config;
    }

    public <T> void executeAsync(final AbstractRequest<T> request) {
        EXECUTOR.execute(() -> deliver(request, execute(request)));
    }

    /** Runs the request on the calling thread. */
    public <T> Response<T> execute(AbstractRequest<T> request) {
        Response<T> response = new Response<>(request);
        int tries = 0;
        while (true) {
            if (request.isCancelled()) {
                response.setException(new HttpException("cancelled"));
                return response;
            }
            try {
                once(request, response);
                return response;
            } catch (IOException e) {
                if (request.isCancelled() || tries++ >= config.getDefaultMaxRetryTimes()) {
                    response.setException(new HttpException(e.getMessage() == null ? e.toString() : e.getMessage(), e));
                    return response;
                }
            } finally {
                request.setConnection(null);
            }
        }
    }

    private <T> void once(AbstractRequest<T> request, Response<T> response) throws IOException {
        HttpURLConnection c = config.getHttpClient().open(request.getFullUri(), config.getConnectTimeout(), config.getSocketTimeout());
        request.setConnection(c);
        HttpMethods method = request.getMethod();
        c.setRequestMethod(method.getMethodName());
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        if (request.getHttpBody() != null && (method == HttpMethods.Post || method == HttpMethods.Put)) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", request.getHttpBody().getContentType());
            try (OutputStream out = c.getOutputStream()) {
                request.getHttpBody().writeTo(out);
            }
        }
        int code = c.getResponseCode();
        response.setHttpStatus(new HttpStatus(code, c.getResponseMessage()));
        response.setHeaders(c.getHeaderFields());
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        byte[] body = new byte[0];
        if (in != null) {
            try (InputStream input = in) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = input.read(chunk)) > 0) {
                    buf.write(chunk, 0, n);
                }
                body = buf.toByteArray();
            }
        }
        c.disconnect();
        String charset = "UTF-8";
        String type = c.getContentType();
        if (type != null && type.toLowerCase().contains("charset=")) {
            charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
        }
        if (code >= 200 && code < 300) {
            response.setResult(request.parse(body, charset));
        } else {
            response.setException(new HttpException("HTTP " + code + " " + c.getResponseMessage()));
        }
    }

    private <T> void deliver(final AbstractRequest<T> request, final Response<T> response) {
        final HttpListener<T> listener = request.getHttpListener();
        if (listener == null) {
            return;
        }
        Runnable r = () -> {
            if (request.isCancelled()) {
                listener.onCancel(response.getResult(), response);
            } else if (response.getException() == null) {
                listener.onSuccess(response.getResult(), response);
            } else {
                listener.onFailure(response.getException(), response);
            }
        };
        if (listener.isRunOnUiThread()) {
            mainHandler.post(r);
        } else {
            r.run();
        }
    }
}
