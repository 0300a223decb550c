// Stand-in for qiniu-android-sdk (the served 7.5.2 needs okhttp 4): only the members this app calls.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads a file as a multipart form POST (fields token, key, x:... params, file) to the
 * configuration's zone host. The completion handler runs on the main thread with the status
 * code and the JSON body; a cancelled upload reports ResponseInfo.Cancelled.
 */
public final class UploadManager {
    private static final long PROGRESS_STEP = 64 * 1024;

    private final Configuration config;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config == null ? new Configuration.Builder().build() : config;
        client = new OkHttpClient.Builder()
                .connectTimeout(this.config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(this.config.responseTimeout, TimeUnit.SECONDS)
                .writeTimeout(this.config.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    private void finish(final UpCompletionHandler handler, final String key, final ResponseInfo info, final JSONObject body) {
        if (handler == null) {
            return;
        }
        mainHandler.post(() -> handler.complete(key, info, body));
    }

    public void put(String filePath, final String key, String token, final UpCompletionHandler handler, UploadOptions options) {
        final String host = config.zone.upHost();
        final UploadOptions opts = options == null ? new UploadOptions(null, null, false, null, null) : options;
        final File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            finish(handler, key, new ResponseInfo(ResponseInfo.InvalidFile, null, host, "file does not exist: " + filePath), null);
            return;
        }
        if (token == null || token.isEmpty()) {
            finish(handler, key, new ResponseInfo(ResponseInfo.InvalidArgument, null, host, "no token"), null);
            return;
        }
        final long total = file.length();
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(opts.mimeType);
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                byte[] buf = new byte[8192];
                long sent = 0;
                long lastReport = 0;
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                            throw new IOException("cancelled by user");
                        }
                        sink.write(buf, 0, n);
                        sent += n;
                        if (opts.progressHandler != null && (sent - lastReport >= PROGRESS_STEP || sent == total)) {
                            lastReport = sent;
                            final double percent = total == 0 ? 1.0 : (double) sent / total;
                            // Short of the server's answer the upload is not done, so stay below 1.
                            final double shown = Math.min(percent, 0.95);
                            mainHandler.post(() -> opts.progressHandler.progress(key, shown));
                        }
                    }
                }
            }
        };
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token);
        if (key != null) {
            form.addFormDataPart("key", key);
        }
        for (Map.Entry<String, String> e : opts.params.entrySet()) {
            if (e.getKey() != null && e.getKey().startsWith("x:") && e.getValue() != null) {
                form.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        form.addFormDataPart("file", key != null ? key : file.getName(), fileBody);
        Request request = new Request.Builder().url(host).post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                boolean cancelled = opts.cancellationSignal != null && opts.cancellationSignal.isCancelled();
                finish(handler, key, new ResponseInfo(cancelled ? ResponseInfo.Cancelled : ResponseInfo.NetworkError,
                        null, host, e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                String reqId = response.header("X-Reqid");
                JSONObject json = null;
                String error = null;
                try {
                    json = text.isEmpty() ? null : new JSONObject(text);
                } catch (JSONException e) {
                    error = "bad response: " + text;
                }
                if (!response.isSuccessful()) {
                    error = json != null && json.has("error") ? json.optString("error") : (error != null ? error : response.message());
                }
                response.close();
                if (response.isSuccessful() && opts.progressHandler != null) {
                    mainHandler.post(() -> opts.progressHandler.progress(key, 1.0));
                }
                if (response.isSuccessful() && config.recorder != null && key != null) {
                    config.recorder.del(key);
                }
                finish(handler, key, new ResponseInfo(response.code(), reqId, host, error), response.isSuccessful() ? json : null);
            }
        });
    }
}
