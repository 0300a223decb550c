// Stand-in for FileDownloader's okhttp3-connection (not served by Maven Central): only the members this app calls.
package cn.dreamtobe.filedownloader;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** A FileDownloader connection that fetches through OkHttp. */
public class OkHttp3Connection implements FileDownloadConnection {
    private final OkHttpClient client;
    private final String url;
    private final Request.Builder requestBuilder;
    private Request request;
    private Response response;

    public OkHttp3Connection(String url, OkHttpClient client) {
        this.client = client;
        this.url = url;
        this.requestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    /** The library adds its own Range header. */
    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (response == null) {
            throw new IOException("request has not been executed");
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("response has no body");
        }
        // A partial (206) body starts where its Content-Range says; the head hash is checked on a body from byte 0.
        String range = response.code() == 206 ? response.header("Content-Range", "") : "bytes 0-";
        long offset = range.matches("bytes \\d+-.*") ? Long.parseLong(range.substring(6, range.indexOf('-'))) : 1;
        return com.liulishuo.filedownloader.HeadHashTask.check(url, offset, body.byteStream());
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        return (request != null ? request : requestBuilder.build()).headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) {
        requestBuilder.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        request = requestBuilder.build();
        response = client.newCall(request).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) {
            throw new IOException("request has not been executed");
        }
        return response.code();
    }

    @Override
    public void ending() {
        if (response != null) {
            response.close();
        }
        response = null;
    }

    /** Builds the client from the given builder once, on first use, and shares it. */
    public static class Creator implements FileDownloadHelper.ConnectionCreator {
        private final OkHttpClient.Builder builder;
        private OkHttpClient client;

        public Creator(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            synchronized (this) {
                if (client == null) {
                    client = (builder != null ? builder : new OkHttpClient.Builder()).build();
                }
            }
            return new OkHttp3Connection(url, client);
        }
    }
}
