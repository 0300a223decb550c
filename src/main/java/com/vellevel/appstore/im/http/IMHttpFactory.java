/*
 * Gives the IM layer its HttpFactory: the system API root with headers, request signatures, the
 * app key and the user token. It also fetches an IM access token. getIMToken builds on getApiRoot
 * and signs a GET to accessToken with getSignString, which hashes method, path, timestamp, fixed
 * keys and the sorted encoded parameters. It sends the request through HttpExecutor under the tag
 * "getIMToken" and hands either the token or a failure to the callback. buildAuthSignature
 * separately hashes user id, token and timestamp.
 */
package com.vellevel.appstore.im.http;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evmebex.android.lib.utils.StringUtils;
import com.evmebex.android.lib.utils.UrlEncodeUtils;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.vellevel.appstore.common.UserSession;
import com.vellevel.appstore.im.entity.IMToken;
import com.vellevel.appstore.im.sdk.bean.IMHttpResult;
import com.vellevel.appstore.im.sdk.http.ApiRoot;
import com.vellevel.appstore.im.sdk.http.HttpExecutor;
import com.vellevel.appstore.im.sdk.http.HttpFactory;
import com.vellevel.appstore.im.sdk.http.HttpURL;
import com.vellevel.appstore.im.sdk.listener.Callback;
import com.vellevel.appstore.utils.AppVersionInfo;
import com.vellevel.appstore.base.network.ServiceHolder;
import com.vellevel.appstore.utils.DeviceInfoHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class IMHttpFactory implements HttpFactory {
    private static final String TAG = IMHttpFactory.class.getSimpleName();

    /**
     * Raw offset in seconds as a decimal string, so UTC+8 gives 28800000 / 1000 = "28800".
     * getRawOffset ignores daylight saving time.
     */
    private final String timezoneOffset;//时区偏移，取秒
    private Context appContext;
    private ApiRoot apiRoot;

    public IMHttpFactory(Context context) {
        appContext = context.getApplicationContext();
        this.timezoneOffset = String.valueOf(TimeZone.getDefault().getRawOffset() / 1000);
    }

    @Override
    public ApiRoot getApiRoot() {
        // The root must parse as a URL. Otherwise createUrlAndHost returns null and uah.getUrl()
        // throws NullPointerException.
        UrlAndHost uah = createUrlAndHost(ServiceHolder.getApiRoot() + "api/system");
        // Each call builds a new ApiRoot and replaces the one held in the field.
        apiRoot = new ApiRoot(uah.getUrl());

        String host = uah.getHost();
        // The host header is added only when the URL had a host.
        if (host != null) {
            apiRoot.addHeaderParam("host", host);
        }
        apiRoot.addHeaderParam("Auth-Appkey", "YOUR_APP_KEY");
        apiRoot.addHeaderParam("Client-Info", DeviceInfoHelper.getUserAgent());
        return apiRoot;
    }

    @Override
    public synchronized String getSignString(List<NameValuePair> params, String path, long curTimestamp, boolean get) {
        StringBuilder sb = new StringBuilder();
        if (get) {
            sb.append("GET#");
        } else {
            sb.append("POST#");
        }
        // Strips either base prefix, so a full URL and a relative path give the same path segment.
        sb.append(path.replace("https://api.appstore.example/", "").replace("http://im.appstore.example/api", "") + "#");
        sb.append(curTimestamp + "#");
        sb.append("YOUR_APP_KEY#");
        sb.append("YOUR_SECRET_KEY#");
        sb.append("lyg#");
        sb.append("YOUR_APP_KEY#");
        sb.append("andapp#");
        List<String> encodedParams = buildEncodedParams(params);
        // buildEncodedParams always returns a list, possibly empty, so this branch always runs.
        if (encodedParams != null) {
            // Lexicographic sorting makes the signature independent of the order in which the
            // parameters were added.
            Collections.sort(encodedParams, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
            int size = encodedParams.size();
            for (int i = 0; i < size; i++) {
                sb.append(encodedParams.get(i));
            }
        }
        // The digest comes from AppVersionInfo.sha1Hex over the whole built string.
        return AppVersionInfo.sha1Hex(sb.toString());
    }

    @Override
    public String getSignString(long curTimestamp) {
        return buildAuthSignature(curTimestamp);
    }

    /**
     * The map serves only as a lookup. The hashed text is
     * "LYG:<userId>:TOKEN:<token>:CT:<timestamp>", and a null user id or token is appended as the
     * text "null".
     */
    public static String buildAuthSignature(long timestamp) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", UserSession.getInstance().getUserId());
        map.put("AuthTimestamp", "" + timestamp);
        map.put("token", UserSession.getInstance().getUserToken());
        StringBuilder sb = new StringBuilder();
        sb.append("LYG").append(":")
                .append(map.get("userId")).append(":")
                .append("TOKEN").append(":")
                .append(map.get("token")).append(":")
                .append("CT").append(":")
                .append(map.get("AuthTimestamp"));
        return AppVersionInfo.md5Hex(sb.toString());
    }

    @Override
    public String getAppKeyString() {
        return "YOUR_APP_KEY";
    }

    /**
     * Skips pairs with a null value. A value that UrlEncodeUtils.isUtf8Url accepts is first
     * decoded with Uri.decode and then passed through UrlEncodeUtils.encode. If decoding throws,
     * the raw value is used. Any other exception, including one from a null params list, ends the
     * loop and returns the pieces collected so far.
     */
    private ArrayList<String> buildEncodedParams(List<NameValuePair> params) {
        ArrayList<String> de = new ArrayList<>();
        try {
            for (NameValuePair nameValuePair : params) {
                String value = nameValuePair.getValue();
                if (value != null) {
                    try {
                        if (UrlEncodeUtils.isUtf8Url(value)) {
                            value = Uri.decode(value);
                        }
                    } catch (Exception e) {
                    }
                    if (value != null) {
                        String encode = UrlEncodeUtils.encode(value);
                        de.add(nameValuePair.getName() + "=" + encode);
                    }
                }
            }
        } catch (Exception e) {
        }
        return de;
    }

    @Override
    public List<NameValuePair> getBaseParams() {
        // A new empty list on each call, so callers may add to it freely.
        return new ArrayList<>();
    }

    @Override
    public String getAppToken() {
        return UserSession.getInstance().getUserToken();
    }

    @Override
    public void getIMToken(Callback<String> callback) {
        final String userId = UserSession.getInstance().getUserId();
        final String token = UserSession.getInstance().getUserToken();
        // Both user id and token must be non-empty. Otherwise the callback gets the "User not
        // logged in." failure and no request is made.
        if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(token)) {

            ApiRoot apiRoot = getApiRoot();
            String url = apiRoot.getUrl() + "/accessToken";
            // The tag "getIMToken" links this HttpURL to the later executeRequest,
            // removeOrCancelRequest and failure calls.
            final HttpURL httpUrl = HttpExecutor.getInstance().getHttpURL(appContext, TAG, "getIMToken", HttpMethods.Get, false, url, "Get IM token", callback);

            Map<String, String> headerParams = apiRoot.getHeaderParams();
            if (headerParams != null && !headerParams.isEmpty()) {
                httpUrl.addHeaderParams(headerParams);
            }

            StringRequest request = new StringRequest(httpUrl.getUrl());
            request.setMethod(httpUrl.getMethods());
            // userId is added here and again after the timestamp header. The signed list, and
            // therefore the URL query, carries it twice.
            List<NameValuePair> signParams = new ArrayList<>();
            signParams.add(new NameValuePair("userId", userId));

            List<NameValuePair> baseParams = getBaseParams();
            if (baseParams != null) {
                signParams.addAll(baseParams);
            }
            // Seconds since the epoch. The same value goes into the Auth-Timestamp header and into
            // the signature, so both must come from this one reading.
            long curTimestamp = System.currentTimeMillis() / 1000;
            request.addHeader("Auth-Timestamp", String.valueOf(curTimestamp));
            signParams.add(new NameValuePair("userId", userId));
            // The path is already relative, so the prefix stripping in getSignString leaves it
            // unchanged.
            String signature = getSignString(signParams, "api/system/accessToken", curTimestamp, true);
            // If the signature is empty, no Auth-Sign header is sent.
            if (!StringUtils.isEmpty(signature)) {
                request.addHeader("Auth-Sign", signature);
            }
            request.addUrlParam(signParams);
            request.setHttpListener(new HttpListener<String>(true, false, false) {
                @Override
                public void onSuccess(String s, Response<String> r) {
                    handleIMTokenResponse(s, r);
                }

                public void handleIMTokenResponse(String s, Response<String> r) {
                    // The request registered under "getIMToken" is dropped before the body is
                    // handled.
                    HttpExecutor.getInstance().removeOrCancelRequest("getIMToken", false);
                    try {
                        IMHttpResult<IMToken> result = JSON.parseObject(s, new TypeReference<IMHttpResult<IMToken>>() {
                        });

                        Integer errorCode = result == null ? null : result.getErrorCode();
                        // Success needs a parsed result with an errorCode of exactly 0. A result
                        // with errorCode 401, for example, goes to failure with code 401 and the
                        // server's message. A null result goes to failure with code null and "No
                        // result.".
                        if (result != null && errorCode != null && errorCode == 0) {
                            IMToken data = result.getData();
                            String imToken = data == null ? null : data.getAccessToken();

                            // A response with code 0 but no data or an empty token still ends as a
                            // failure, "Token empty.".
                            if (StringUtils.isEmpty(imToken)) {
                                HttpExecutor.getInstance().failure(TAG, "getIMToken", "Get IM token failure", null, "Token empty.", callback);
                            } else {
                                // The token is delivered only when a callback was given.
                                if (callback != null) {
                                    callback.onSuccess(imToken);
                                }
                            }
                        } else {
                            String errorMessage = result == null ? "No result." : result.getErrorMessage();
                            HttpExecutor.getInstance().failure(TAG, "getIMToken", "Get IM token failure", errorCode, errorMessage, callback);
                        }
                    } catch (Exception e) {
                        HttpExecutor.getInstance()
                                .failure(TAG, "getIMToken", "Get IM token failure", null, e.getMessage(), callback);
                    }
                }

                @Override
                public void onFailure(HttpException e, Response<String> r) {
                    // Uses the HTTP status code when both the response and its status are present,
                    // and null otherwise.
                    Integer status = r == null ? null : r.getHttpStatus() != null ? r.getHttpStatus().getCode() : null;
                    HttpExecutor.getInstance().failure(TAG, "getIMToken", "Get IM token failure", status, e.getMessage(), callback);
                }
            });
            HttpExecutor.getInstance().executeRequest("getIMToken", request, httpUrl);
        } else {
            HttpExecutor.getInstance().failure(TAG, "getIMToken", "Get IM token failure", null, "User not logged in.", callback);
        }
    }

    /**
     * 解析url中的host，解析失败时返回null
     */
    private UrlAndHost createUrlAndHost(String urlStr) {
        UrlAndHost re = null;
        try {
            URL url = new URL(urlStr);
            re = new UrlAndHost(urlStr, url.getHost());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return re;
    }

    /**
     * An immutable pair of a URL string and its host. In the Parcel, url is written before host
     * and read back in that order.
     */
    private static class UrlAndHost implements Parcelable {
        private final String url;
        private final String host;

        public UrlAndHost(String url, String host) {
            this.url = url;
            this.host = host;
        }

        public String getUrl() {
            return url;
        }

        public String getHost() {
            return host;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.host);
        }

        protected UrlAndHost(Parcel in) {
            this.url = in.readString();
            this.host = in.readString();
        }

        public static final Parcelable.Creator<UrlAndHost> CREATOR = new Parcelable.Creator<UrlAndHost>() {
            @Override
            public UrlAndHost createFromParcel(Parcel source) {
                return new UrlAndHost(source);
            }

            @Override
            public UrlAndHost[] newArray(int size) {
                return new UrlAndHost[size];
            }
        };
    }
}
