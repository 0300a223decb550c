// Stand-in for lite-http (not served by Maven Central): only the members this app calls.
package com.litesuits.http.request;

import java.io.IOException;

public class StringRequest extends AbstractRequest<String> {
    public StringRequest(String url) {
        super(url);
    }

    @Override
    public String parse(byte[] body, String charset) throws IOException {
        return new String(body, charset == null ? "UTF-8" : charset);
    }
}
