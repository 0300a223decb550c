/*
 * Holds a fixed base URL and optional extra HTTP headers for requests built on that URL.
 */
package com.evmebex.oss.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装请求根地址
 */
public class ApiRoot {

    private final String url;
    private Map<String, String> headerParams;

    public ApiRoot(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final void addHeaderParam(String name, String value) {
        if (headerParams == null) {
            headerParams = new HashMap<>();
        }
        headerParams.put(name, value);
    }

    public final Map<String, String> getHeaderParams() {
        // Returns null when no header was ever added, otherwise a new map, so changing the result
        // does not alter the stored headers.
        return headerParams == null ? null : new HashMap<String, String>(headerParams);
    }
}
