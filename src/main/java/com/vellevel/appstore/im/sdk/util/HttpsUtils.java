package com.vellevel.appstore.im.sdk.util;

import android.content.Context;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL socket factory for the IM HTTPS client.
 */
public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
    }

    /**
     * TLS with the platform's trusted certificates; the default factory if that setup fails.
     */
    public static SSLParams getSslSocketFactory(Context context) {
        SSLParams params = new SSLParams();
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, null);
            params.sSLSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            params.sSLSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        return params;
    }
}
