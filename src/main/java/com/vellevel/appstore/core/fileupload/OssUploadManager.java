/*
 * Supplies the upload base class with an API root, an empty base parameter map, a request
 * signature and a query-string encoding. getApiRoot builds one ApiRoot from ServiceHolder's root
 * on first use, adds a Client-Info header to it, and reuses it until resetApiRoot clears it.
 * getSignString joins the HTTP method, the URL path, the timestamp and fixed literal segments with
 * '#', appends the sorted parameters, and hashes the result with SHA-1.
 */
package com.vellevel.appstore.core.fileupload;

import android.content.Context;
import android.net.Uri;

import com.evmebex.android.lib.utils.UrlEncodeUtils;
import com.evmebex.oss.http.ApiRoot;
import com.evmebex.oss.oss.BaseUploadManger;
import com.vellevel.appstore.R;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.utils.DeviceInfoHelper;
import com.vellevel.appstore.utils.AppVersionInfo;

import java.net.URLEncoder;
import java.util.TreeMap;

public class OssUploadManager extends BaseUploadManger {

    /**
     * Built on the first getApiRoot call. Null means the next call builds it again.
     */
    private ApiRoot apiRoot;

    public OssUploadManager(Context context) {
        // The raw resource id is passed straight to the base constructor.
        super(context, R.raw.client);
    }

    @Override
    public ApiRoot getApiRoot() {
        if (apiRoot == null) {
            // The header is added only when the root is created, so a new user agent takes effect
            // only after resetApiRoot.
            apiRoot = new ApiRoot(ServiceHolder.getApiRoot());
            apiRoot.addHeaderParam("Client-Info", DeviceInfoHelper.getUserAgent());
        }
        return apiRoot;
    }

    @Override
    public TreeMap<String, String> getBaseParams() {
        return new TreeMap<>();
    }

    @Override
    public String getSignString(TreeMap<String, String> paramsMap, String url, long timestamp, boolean isGet) {
        StringBuilder sb = new StringBuilder();
        if (isGet) {
            sb.append("GET#");
        } else {
            sb.append("POST#");
        }
        // The path is what remains after removing the configured API root and then a second fixed
        // prefix. For example, root + "/upload/token" leaves "/upload/token".
        String urlPath = url.replace(ServiceHolder.getApiRoot(), "");
        urlPath = urlPath.replace("http://im.chat.example/api", "");
        sb.append(urlPath + "#");
        sb.append(timestamp + "#");
        sb.append("YOUR_SIGN_KEY#");
        sb.append("YOUR_APP_KEY#");
        sb.append("YOUR_APP_ID#");
        sb.append("andapp#");

        if (paramsMap != null) {
            // TreeMap iterates keys in ascending order, so the signed text does not depend on
            // insertion order. Null values are skipped, and pairs are appended with no separator
            // between them.
            for (String key : paramsMap.keySet()) {
                String value = paramsMap.get(key);
                if (value == null) {
                    continue;
                }
                // The value is URL-decoded, decoded again if UrlEncodeUtils.isUtf8Url still
                // reports an encoded form, and then encoded with UrlEncodeUtils.encode before it
                // is signed.
                String VALUE = Uri.decode(value);
                try {
                    if (UrlEncodeUtils.isUtf8Url(VALUE)) {
                        VALUE = Uri.decode(VALUE);
                    }
                } catch (Exception e) {
                }
                if (VALUE != null) {
                    sb.append(key + "=" + UrlEncodeUtils.encode(VALUE));
                }

            }
        }
        // With null or empty params, the signature covers only the fixed '#'-joined prefix.
        return AppVersionInfo.sha1Hex(sb.toString());
    }

    /**
     * 参数拼成 key=value& 形式的字符串
     */
    @Override
    public String makeParams(TreeMap<String, String> paramsMap) {
        // A null or empty map gives "". Otherwise each non-null pair is UTF-8 URL-encoded and
        // followed by '&', so the result ends in '&'. For example, {a=1, b=x y} gives
        // "a=1&b=x+y&".
        String parameterString = "";
        if (paramsMap != null && paramsMap.size() != 0) {
            StringBuilder sb = new StringBuilder();
            try {
                for (String key : paramsMap.keySet()) {
                    String value = paramsMap.get(key);
                    if (value == null) {
                        continue;
                    }
                    sb.append(key + "=" + URLEncoder.encode(value, "utf-8") + "&");
                }
            } catch (Exception e) {

            }
            parameterString = sb.toString();
        }
        return parameterString;
    }

    /**
     * Clears the cached root and calls clearOssToken, so the next getApiRoot builds a fresh root
     * with current values.
     */
    public void resetApiRoot(){
        this.apiRoot = null;
        clearOssToken();
    }

}
