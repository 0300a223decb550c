// Stand-in for the FileDownloader fork's create(url, headHash, headLength) (absent from the served 1.7.7):
// a 1.7.7 task whose first headLength bytes must have the MD5 headHash, checked as they arrive.
package com.liulishuo.filedownloader;

import com.liulishuo.filedownloader.exception.FileDownloadMD5Exception;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HeadHashTask {
    /** url -> {head hash, head length} of the tasks created with a head to check. */
    private static final Map<String, Object[]> HEADS = new ConcurrentHashMap<>();

    private HeadHashTask() {
    }

    /** FileDownloader.getImpl().create(url), the head hash and length kept for the connection. */
    public static BaseDownloadTask create(String url, String headHash, long headLength) {
        if (url != null && headHash != null && !headHash.isEmpty() && headLength > 0) {
            HEADS.put(url, new Object[]{headHash, headLength});
        } else if (url != null) {
            HEADS.remove(url);
        }
        return FileDownloader.getImpl().create(url);
    }

    /**
     * The body of a response for url starting at byte offset; when the task has a head to check and
     * the body starts at 0, reading past the head throws FileDownloadMD5Exception on a different MD5.
     */
    public static InputStream check(String url, long offset, InputStream in) {
        Object[] head = url == null ? null : HEADS.get(url);
        if (head == null || offset != 0) {
            return in;
        }
        final String expected = (String) head[0];
        final long length = (Long) head[1];
        final MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return in;
        }
        return new FilterInputStream(in) {
            private long seen;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n = super.read(b, off, len);
                if (seen < length && (n > 0 || n < 0)) {
                    int part = n < 0 ? 0 : (int) Math.min(n, length - seen);
                    md5.update(b, off, part);
                    seen += part;
                    if (seen == length || n < 0) {
                        seen = length;
                        StringBuilder actual = new StringBuilder();
                        for (byte x : md5.digest()) {
                            actual.append(String.format("%02x", x & 0xff));
                        }
                        if (!expected.equalsIgnoreCase(actual.toString())) {
                            throw new FileDownloadMD5Exception("head hash mismatch: expected " + expected + " got " + actual);
                        }
                    }
                }
                return n;
            }
        };
    }
}
