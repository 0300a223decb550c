/*
 * Supplies an OSS client whose credentials come from a backend token endpoint, with subclasses
 * providing the API root, the query parameters, their encoding and the request signature. getOss()
 * builds a federation credential provider and then the client on demand; the SDK calls the
 * provider's getFederationToken(), which sends a signed GET to the API root plus METHOD over HTTPS
 * or HTTP, chosen by the root URL's prefix. A response with statusCode 0 yields a token from its
 * data object, statusCode 2000 triggers a token-overdue broadcast on the main thread, and every
 * other outcome returns null. clearOssToken() drops provider and client so the next getOss()
 * rebuilds both.
 */
package com.evmebex.oss.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evmebex.android.lib.broadcast.BroadcastCenter;
import com.evmebex.oss.http.ApiRoot;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public abstract class BaseUploadManger {

    private android.content.Context context;
    private int resId;

    protected OSSCredentialProvider credetialProvider;
    protected OSS oss;

    /**
     * Appended directly to the API root URL, so the root must end with a slash; a root ending in
     * "/v1/" gives ".../v1/api/system/ossToken?" followed by the encoded parameters.
     */
    private final String METHOD = "api/system/ossToken";
    /**
     * TLS协议库
     */
    private static final String TLS = "TLS";

    /**
     * 证书文件类型BKS
     */
    private static final String KEY_STORE_TYPE_BKS = "BKS";

    /**
     * 证书文件类型PKCS
     */
    private static final String KEY_STORE_TYPE_P12 = "PKCS12";

    private SSLSocketFactory sslSocketFactory;

    public BaseUploadManger(android.content.Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }


    /**
     * The OSS endpoint: the Hangzhou region unless the system property appstore.oss.endpoint names
     * another (e.g. "http://127.0.0.1:8080", which the SDK addresses path-style).
     */
    public static String getEndpoint() {
        return System.getProperty("appstore.oss.endpoint", "https://oss-cn-hangzhou.aliyuncs.com");
    }

    /**
     * Provider and client are created on first use and reused until clearOssToken().
     */
    public OSS getOss() {
        Log.e("ossdev","getOss===start===credetialProvider=="+credetialProvider +"==oss=="+oss);
        // The provider is built first because the client constructor takes it.
        if(null == credetialProvider){
            Log.e("ossdev","getOss===mid11111===");
            initProvider();
        }
        if(null == oss){
            Log.e("ossdev","getOss===mid22222===");
            // The endpoint is read only here, so a changed system property affects only clients
            // created after clearOssToken().
            oss = new OSSClient(context, getEndpoint(), credetialProvider);
        }
        Log.e("ossdev","getOss===end===credetialProvider=="+credetialProvider +"==oss=="+oss);
        return oss;
    }

    /**
     * Only creates the provider; no request is made until the SDK asks it for a token.
     */
    private void initProvider() {
        credetialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                // With no API root there is nothing to ask, so the SDK gets a null token.
                if(getApiRoot() == null){
                    return null;
                }
                String urlstr = getApiRoot().getUrl();
                // A root beginning with "https" uses HttpsURLConnection and anything else
                // HttpURLConnection; the two token requests are otherwise built and parsed the
                // same way.
                if (urlstr.startsWith("https")) {
                    return getHttpsOssToken();
                }
                return getHttpOssToken();
            }
        };
    }

    private OSSFederationToken getHttpsOssToken(){
        HttpsURLConnection conn = null;
        String token = null;
        try {
            // 根据Api根地址创建URL
            TreeMap<String, String> params = getBaseParams();
            // The params fetched once above feed both the query string and the signature, so both
            // see the same values; makeParams output goes after "?" unchanged.
            URL url = new URL(getApiRoot().getUrl() + METHOD + "?" + makeParams(params));
            conn = (HttpsURLConnection)url.openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Seconds since the epoch, e.g. 1234567890123 ms becomes 1234567890; the same value
            // goes into Auth-Timestamp and into getSignString, so header and signature match.
            long val = System.currentTimeMillis()/1000;
            conn.setRequestProperty("Auth-Timestamp", String.valueOf(val));
            conn.setRequestProperty("Auth-Sign", getSignString(params, METHOD, val, true));
            conn.setUseCaches(false);

            // 设置连接和读取超时时间，以确保连接和读取阻塞时不死等
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // 组装 Http 头字段
            Map<String, String> headerParams = getApiRoot().getHeaderParams();

            // Extra headers from ApiRoot are applied last, so a header with the same name replaces
            // a default set above; getHeaderParams returns null when none were added.
            if (headerParams != null) {
                for (Map.Entry<String, String> header : headerParams.entrySet()) {
                    conn.setRequestProperty(header.getKey().toString(),
                            header.getValue().toString());
                }
            }


            // 建立连接请求并读取返回的数据
            InputStream is = conn.getInputStream();
            // Reads the whole body as UTF-8; an HTTP error status of 400 or above makes
            // getInputStream throw, which ends in the catch and a null token.
            token = IOUtils.readStreamAsString(is, "utf-8");

            if(token!=null) {
                JSONObject object = new JSONObject(token);
                // optInt returns 0 when statusCode is absent or not convertible, so such a body is
                // handled like success and then depends on data being present.
                int statusCode = object.optInt("statusCode");
                if(statusCode == 0){
                    object = object.optJSONObject("data");
                    if(object!=null) {
                        // getString throws if any of the four fields is missing, which the catch
                        // turns into a null token; Expiration is passed on as the string the
                        // server sent.
                        String accessKeyId = object.getString("AccessKeyId");
                        String accessKeySecret = object.getString("AccessKeySecret");
                        String securityToken = object.getString("SecurityToken");
                        String expireTime = object.getString("Expiration");
                        return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expireTime);
                    }
                }else if(statusCode==2000){
                    //进行全局的token过期频道推送
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main looper; the method still returns null for this
                            // response, so the SDK receives no credentials.
                            BroadcastCenter.getInstance().action("ACTION_TOKEN_OVERDUE").broadcast();
                        }
                    });
                }
            }else{
                return null;
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL, a network error or malformed JSON, is printed and
            // swallowed, leaving null as the result.
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Same request and parsing as the HTTPS variant, over a plain HttpURLConnection.
     */
    private OSSFederationToken getHttpOssToken(){
        HttpURLConnection conn = null;
        String token = null;
        try {
            // 根据Api根地址创建URL
            TreeMap<String, String> params = getBaseParams();
            URL url = new URL(getApiRoot().getUrl() + METHOD + "?" + makeParams(params));
            conn = (HttpURLConnection)url.openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            long val = System.currentTimeMillis()/1000;
            conn.setRequestProperty("Auth-Timestamp", String.valueOf(val));
            conn.setRequestProperty("Auth-Sign", getSignString( params, METHOD, val, true));
            conn.setUseCaches(false);

            // 设置连接和读取超时时间，以确保连接和读取阻塞时不死等
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // 组装 Http 头字段
            Map<String, String> headerParams = getApiRoot().getHeaderParams();

            if (headerParams != null) {
                for (Map.Entry<String, String> header : headerParams.entrySet()) {
                    conn.setRequestProperty(header.getKey().toString(),
                            header.getValue().toString());
                }
            }


            // 建立连接请求并读取返回的数据
            InputStream is = conn.getInputStream();
            token = IOUtils.readStreamAsString(is, "utf-8");

            if(token!=null) {
                JSONObject object = new JSONObject(token);
                int statusCode = object.optInt("statusCode");
                if(statusCode == 0){
                    object = object.optJSONObject("data");
                    if(object!=null) {
                        String accessKeyId = object.getString("AccessKeyId");
                        String accessKeySecret = object.getString("AccessKeySecret");
                        String securityToken = object.getString("SecurityToken");
                        String expireTime = object.getString("Expiration");
                        return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expireTime);
                    }
                }else if(statusCode==2000){
                    //进行全局的token过期频道推送
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            BroadcastCenter.getInstance().action("ACTION_TOKEN_OVERDUE").broadcast();
                        }
                    });
                }
            }else{
                return null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * HttpsURLConnection采用的HostNameVerifier，验证时交由平台默认的HostnameVerifier校验
     */
    public static class AllHostnameVerifier implements HostnameVerifier {

        /**
         * Captured once when the class is initialized, so a default verifier installed later is
         * not used.
         */
        private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_VERIFIER.verify(hostname, session);
        }
    }

    /**
     * The next getOss() call rebuilds the provider and a client that reads the endpoint again, so
     * any token the old provider held is dropped with it.
     */
    public void clearOssToken() {
        credetialProvider = null;
        oss =null;
    }

    /**
     * 获得ApiRoot(返回参数)
     */
    public abstract ApiRoot getApiRoot();

    /**
     * 获得参数
     */
    public abstract TreeMap<String, String> getBaseParams();

    /**
     * 拼装参数
     */
    public abstract String makeParams(TreeMap<String, String> params);

    /**
     * 签名
     */
    public abstract  String getSignString(TreeMap<String, String> params, String comd, long val, boolean isHttps);
}
