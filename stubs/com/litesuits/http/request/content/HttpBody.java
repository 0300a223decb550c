// Stand-in for lite-http (not served by Maven Central): only the members this app calls.
package com.litesuits.http.request.content;

import java.io.IOException;
import java.io.OutputStream;

/** A request body. */
public abstract class HttpBody {
    public abstract String getContentType();

    public abstract void writeTo(OutputStream out) throws IOException;
}
