// Stand-in for lite-http (not served by Maven Central): only the members this app calls.
package com.litesuits.http.request.param;

public enum HttpMethods {
    Get("GET"), Post("POST"), Put("PUT"), Delete("DELETE"), Head("HEAD");

    private final String methodName;

    HttpMethods(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }
}
