/*
 * Holds a base URL and a set of headers shared by every request built from it. createHttpURL turns
 * it into an HttpURL: it copies the headers in and appends the API path to the base URL, which
 * changes that HttpURL's url.
 */
package com.vellevel.appstore.im.sdk.http;

import com.litesuits.http.request.param.HttpMethods;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ApiRoot implements Serializable {

    private static final long serialVersionUID = -8668783868115590447L;

    private final String url;
    private Map<String, String> headerParams;

    public ApiRoot(String url) {
        super();
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final void addHeaderParam(String name, String value){
        if(headerParams==null){
            headerParams = new HashMap<>();
        }
        headerParams.put(name, value);
    }

    public final Map<String, String> getHeaderParams(){
        // Returns a copy, or null if no header was ever added, so callers cannot change this
        // object's headers through the result.
        return headerParams==null? null: new HashMap<>(headerParams);
    }

    public final HttpURL createHttpURL(HttpMethods methods, boolean urlEncodedForm, String apiPath){
        HttpURL httpURL = new HttpURL(url, methods, urlEncodedForm);
        httpURL.addHeaderParams(headerParams);
        httpURL.append(apiPath, true);
        return httpURL;
    }
}
