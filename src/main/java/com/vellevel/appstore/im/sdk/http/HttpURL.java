/*
 * A fixed method and form flag plus a changeable URL and header map that together describe one
 * request. Builders add headers, fillRequestHeader copies them onto a LiteHttp request, and append
 * joins an API path to the URL with exactly one slash between them.
 */
package com.vellevel.appstore.im.sdk.http;

import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.param.HttpMethods;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class HttpURL implements Serializable {

    private static final long serialVersionUID = -4068625931765384932L;

    private final HttpMethods methods;
    private Map<String, String> headerParams;
    private final boolean urlEncodedForm;
    private String url;

    public HttpURL(String url, HttpMethods methods) {
        this(url, methods, false);
    }

    public HttpURL(String url, HttpMethods methods, boolean urlEncodedForm) {
        super();
        // Rejects a null url or null methods, so getUrl and getMethods never return null.
        if(url==null || methods==null){
            throw new IllegalArgumentException("Url and methods can not be null.");
        }
        this.url = url;
        this.methods = methods;
        this.urlEncodedForm = urlEncodedForm;
    }

    public final String getUrl() {
        return url;
    }

    public final HttpMethods getMethods() {
        return methods;
    }

    public boolean isUrlEncodedForm() {
        return urlEncodedForm;
    }

    public final void addHeaderParam(String name, String value){
        if(headerParams==null){
            headerParams = new HashMap<>();
        }
        headerParams.put(name, value);
    }

    public final void addHeaderParams(Map<String, String> params){
        if(params!=null && !params.isEmpty()){
            if(headerParams==null){
                headerParams = new HashMap<>();
            }
            headerParams.putAll(params);
        }
    }

    /**
     * Returns a copy, or null if no header was ever added.
     */
    public final Map<String, String> getHeaderParams(){
        return headerParams==null? null: new HashMap<>(headerParams);
    }

    /**
     * Nothing is added to the request when the map is null or empty.
     */
    public final void fillRequestHeader(AbstractRequest<?> request){
        if(headerParams!=null && !headerParams.isEmpty()){
            request.addHeader(headerParams);
        }
    }

    /**
     * This public form only computes the joined URL and leaves this object's url unchanged.
     */
    public final String append(String apiPath){
        return append(apiPath, false);
    }

    /**
     * Example: url a/b/ with apiPath c or /c both give a/b/c. A null or empty url or apiPath
     * returns the url as it is. With updateURL true the result replaces url, which is how
     * ApiRoot.createHttpURL builds request URLs.
     */
    final String append(String apiPath, boolean updateURL){
        final String rootPath =url;
        if(rootPath==null || rootPath.isEmpty() || apiPath==null || apiPath.isEmpty()){
            return rootPath;
        }
        String url = rootPath;
        if(url.endsWith("/")){
            url =url.substring(0, url.length()-1);
        }
        if(apiPath.startsWith("/")){
            url+= apiPath;
        }else{
            url+= "/" + apiPath;
        }

        if(updateURL){
            this.url = url;
        }

        return url;
    }
}
