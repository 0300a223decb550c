/*
 * Response body wrapper that counts bytes as they are read. It reports the percentage to the
 * ProgressListener registered for the URL when the body was created. Length and media type come
 * straight from the wrapped body; only reading goes through the counting source.
 */
package com.evmebex.image.okhttp;

import com.evmebex.android.lib.utils.LogUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * <下载进度监听 要在OkHttp拦截器做回调>
 */
public class ProgressResponseBody extends ResponseBody {

    private ResponseBody body;

    private ProgressListener listener;

    private BufferedSource bufferedSource;

    public ProgressResponseBody(String url, ResponseBody body) {
        this.body = body;
        // The listener is taken once here, so a listener added to the map later is not notified
        // for this response.
        this.listener = ProgressInterceptor.listeners.get(url);
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Wrapped lazily and only once, so every caller of source() shares the same buffer and
        // byte count.
        if (bufferedSource == null) {

            // 包装完成的BufferedSource
            bufferedSource = Okio.buffer(new ProgressSource(body.source()));
        }

        return bufferedSource;
    }

    private class ProgressSource extends ForwardingSource {

        // 已读取的总字节数
        long totalRead = 0L;
        /**
         * Starts at 0, so a computed 0 percent never triggers a callback; only changes in the
         * percentage are reported.
         */
        int lastProgress;

        ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long read = 0;
            if (listener != null) {
                // 本次读取的字节数
                read = super.read(sink, byteCount);

                // read == -1 表示读取完毕
                long fullLength = body.contentLength();
                LogUtils.d("ProgressResponseBody", "fullLength is " + fullLength);
                // At end of stream, totalRead is forced to the content length when it is known, so
                // the last callback reports 100.
                if (read == -1 && fullLength >= 0) {
                    totalRead = fullLength;
                } else if (read != -1) {
                    // 叠加当前byteCount到总结果
                    totalRead += read;
                }
                // 当前进度 = 当前读取字节 * float 100（100%） / 总字节
                int progress = fullLength >= 0 ? (int) (100f * totalRead / fullLength) : (read == -1 ? 100 : 0);
                // With a length of 2000, reads of 500 and then 700 give 25 and then 60. When the
                // length is -1, the percentage stays 0 until the end of the stream yields 100.
                LogUtils.d("ProgressResponseBody", "download progress is " + progress);
                // 回调出去
                if (listener != null && progress != lastProgress) {
                    listener.onProgress(totalRead, fullLength, progress);
                }

                // 读取完成后将监听置空
                if (listener != null && totalRead == fullLength) {
                    // Dropping the listener once the full length has been read stops further
                    // callbacks, and later reads take the plain branch. When the length is
                    // unknown, totalRead never equals it, so the listener stays set.
                    listener = null;
                }
                lastProgress = progress;
            } else {
                read = super.read(sink, byteCount);
            }

            return read;
        }

    }

}
