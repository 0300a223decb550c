// Stand-in for lite-http (not served by Maven Central): only the members this app calls.
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;

/** One part of a multipart body. */
public abstract class AbstractPart {
    protected final String key;

    protected AbstractPart(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** Writes the part's headers (without the blank line) and then its content. */
    public abstract void writeTo(OutputStream out) throws IOException;
}
