// Stand-in for lite-http (not served by Maven Central): only the members this app calls.
package com.litesuits.http.impl.huc;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** Opens HttpURLConnections, with the given TLS socket factory and host name check for https. */
public class HttpUrlClient {
    private SSLSocketFactory sslSocketFactory;
    private HostnameVerifier hostnameVerifier;

    public HttpUrlClient setSslSocketFactory(SSLSocketFactory factory) {
        this.sslSocketFactory = factory;
        return this;
    }

    public HttpUrlClient setHostnameVerifier(HostnameVerifier verifier) {
        this.hostnameVerifier = verifier;
        return this;
    }

    public HttpURLConnection open(String url, int connectTimeout, int socketTimeout) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (c instanceof HttpsURLConnection) {
            if (sslSocketFactory != null) {
                ((HttpsURLConnection) c).setSSLSocketFactory(sslSocketFactory);
            }
            if (hostnameVerifier != null) {
                ((HttpsURLConnection) c).setHostnameVerifier(hostnameVerifier);
            }
        }
        c.setConnectTimeout(connectTimeout);
        c.setReadTimeout(socketTimeout);
        return c;
    }
}
