/*
 * Singleton that runs the SDK's HTTP calls asynchronously through LiteHttp and tracks each one
 * under a string key, so a later call with the same key can cancel the earlier one. initIfNeeded
 * must run before executeRequest; it builds a plain client, an HTTPS client with its own SSL
 * setup, a main-thread Handler and an HttpFactory loaded by class name. getHttpURL and bindDevice
 * use the factory's ApiRoot to build HttpURL objects, then register and send requests through
 * executeRequest. Response listeners unregister the key, and cancelAll drops every tracked request
 * and any pending bind retry.
 */
package com.vellevel.appstore.im.sdk.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evmebex.android.lib.utils.LogUtils;
import com.evmebex.android.lib.utils.StringUtils;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.impl.huc.HttpUrlClient;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.content.HttpBody;
import com.litesuits.http.request.content.UrlEncodedFormBody;
import com.litesuits.http.request.content.multi.MultipartBody;
import com.litesuits.http.request.content.multi.StringPart;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.vellevel.appstore.im.sdk.listener.Callback;
import com.vellevel.appstore.im.sdk.util.DeviceCodeCreator;
import com.vellevel.appstore.im.sdk.util.HttpsUtils;
import com.vellevel.appstore.im.sdk.util.IMConfigKey;
import com.vellevel.appstore.im.sdk.util.IMConfigToolkit;
import com.vellevel.appstore.im.sdk.util.IMUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpExecutor {

    private static final String TAG = "IMPushManager";

    private static final long RETRY_BIND_INTERVAL = 10*1000L;//绑定设备失败时重试间隔

    /**
     * HttpFactory implementation loaded by reflection in initIfNeeded; if the class is absent or
     * has no public Context constructor, httpFactory stays null.
     */
    private static final String HTTP_FACTORY_CLASS = "com.vellevel.appstore.im.http.IMHttpFactory";

    private static HttpExecutor instance;

    private LiteHttp liteHttp;
    private LiteHttp liteHttps; //用于发起https请求
    /**
     * In-flight requests keyed by a caller-chosen name such as UserDeviceBind; putting a new
     * request under an existing key replaces the entry, so callers cancel the old one first.
     */
    private Map<String, AbstractRequest<?>> requestMap;
    /**
     * Main-looper handler used only to post delayed bind retries, so those retries run on the main
     * thread.
     */
    private Handler handler;
    private HttpFactory httpFactory;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls still share
     * one object.
     */
    public static synchronized HttpExecutor getInstance() {
        if (instance == null) {
            instance = new HttpExecutor();
        }
        return instance;
    }

    private HttpExecutor(){

    }

    /**
     * Delegates each check to the platform default hostname verifier; installed on the HTTPS
     * client in initIfNeeded.
     */
    public static class AllHostnameVerifier implements HostnameVerifier{
        @Override
        public boolean verify (String hostname, SSLSession session){
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    private static final String HTTPS_HOST = "https://appv2.example";

    /**
     * Can be called repeatedly: each piece is created only while it is still null. Uses the
     * application context, so the clients and the handler hold no Activity.
     */
    public void initIfNeeded(Context context) {
        final Context applicationContext = context.getApplicationContext();
        if (liteHttp == null) {
            // Only this plain client is set to zero automatic retries below; the HTTPS client
            // keeps LiteHttp's default retry setting.
            liteHttp = LiteHttp.build(applicationContext).create();

            // setDefaultMaxRetryTimes: 全局请求重试次数
            liteHttp.getConfig().setDefaultMaxRetryTimes(0);
        }
        //用于发起https请求
        if(liteHttps == null){
            // The HTTPS client sends through an HttpUrlClient whose socket factory comes from
            // HttpsUtils for this context, paired with the delegating hostname verifier.
            liteHttps = LiteHttp.build(applicationContext).create();
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(applicationContext);
        HttpUrlClient httpUrlClient = new HttpUrlClient();
        httpUrlClient.setSslSocketFactory(sslParams.sSLSocketFactory);
        httpUrlClient.setHostnameVerifier(new AllHostnameVerifier());
        if(liteHttps != null && liteHttps.getConfig() != null){
            liteHttps.getConfig().setHttpClient(httpUrlClient);
        }


        }

        if (requestMap == null) {
            requestMap = new HashMap<>();
        }
        if (handler == null) {
            handler = new Handler(applicationContext.getMainLooper());
        }

        // Reflection failures are swallowed and leave httpFactory null. bindDevice then returns
        // without sending anything, and getHttpURL reports "ApiRoot not found." to its callback.
        if (httpFactory == null && HTTP_FACTORY_CLASS != null && !HTTP_FACTORY_CLASS.isEmpty()) {
            try {
                httpFactory = (HttpFactory) Class.forName(HTTP_FACTORY_CLASS).getConstructor(Context.class).newInstance(applicationContext);
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Registers the request under requestKey before sending it, so removeOrCancelRequest and
     * cancelAll can reach it while it is in flight. URLs starting with HTTPS_HOST go to the HTTPS
     * client when that client exists; all others use the plain client. initIfNeeded must run
     * first, because requestMap and the clients start as null.
     */
    public void executeRequest(String requestKey, AbstractRequest<?> request, HttpURL httpURL){
        httpURL.fillRequestHeader(request);
        synchronized (requestMap){
            requestMap.put(requestKey, request);
        }

        if (httpURL != null && httpURL.getUrl().startsWith(HTTPS_HOST) && liteHttps != null) {
            liteHttps.executeAsync(request);
        } else{
            liteHttp.executeAsync(request);
        }
    }

    /**
     * Does nothing if initIfNeeded never ran or the key is unknown. Listeners pass cancelRequest
     * false just to unregister a finished request; callers starting a fresh request pass true to
     * abort the previous one. Exceptions from cancel are printed, and the entry is removed either
     * way.
     */
    public void removeOrCancelRequest(String requestKey, boolean cancelRequest){
        if(requestMap==null){
            return;
        }
        AbstractRequest<?> request = requestMap.get(requestKey);
        if(request!=null){
            if(cancelRequest){
                try {
                    request.cancel();
                } catch (Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            synchronized (requestMap){
                requestMap.remove(requestKey);
            }
        }
    }

    /**
     * Removes every callback posted on the handler, including any pending bind retry, then cancels
     * each tracked request and empties the map.
     */
    public void cancelAll() {
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        userDeviceBindAction = null;
        if(requestMap!=null){
            synchronized (requestMap){
                Collection<AbstractRequest<?>> collection = requestMap.values();
                for(AbstractRequest<?> request : collection){
                    try {
                        request.cancel();
                    } catch (Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                requestMap.clear();
            }
        }
    }

    /**
     * Retry counter raised by each scheduled retry; nothing in this class resets it, so once it
     * reaches 3 a retry no longer calls bindDevice.
     */
    private int bindNum;
    /**
     * The pending delayed retry, kept so that a newer bindDevice call or cancelAll can remove it
     * from the handler.
     */
    private Runnable userDeviceBindAction;
    /**
     * Registers the current user's device with the server and, on success, stores
     * userId@deviceCode so later calls can skip an unchanged binding. Passing removeHistory true
     * forces the request even when the stored value matches; retries pass true.
     */
    public void bindDevice(final Context context, final String thirdDeviceCode, boolean removeHistory) {
        LogUtils.w("bindDevice", "bindDevice");
        //如果uid为空，则不进行设备绑定
        final String userId = IMConfigToolkit.getUserId(context);
        if (StringUtils.isEmpty(userId)) {
            return;
        }

        // Drops a retry that is still waiting, so it cannot fire after this newer attempt.
        if (userDeviceBindAction!=null) {
            handler.removeCallbacks(userDeviceBindAction);
            userDeviceBindAction = null;
        }

        final String sharedDeviceCode = IMConfigToolkit.getDeviceCode(context);
        final StringBuilder sbDiff = new StringBuilder();
        // Example: userId 42 with stored device code abc gives 42@abc; if that equals the saved
        // bind value and removeHistory is false, nothing is sent. With no stored code the
        // comparison is skipped and sbDiff stays empty.
        if (!StringUtils.isEmpty(sharedDeviceCode)) {
            String userDeviceBindValue = IMConfigToolkit.getUserDeviceBindValue(context);
            sbDiff.append(userId).append("@").append(sharedDeviceCode);
            if (!removeHistory && sbDiff.toString().equals(userDeviceBindValue)) {
                return;
            }
        }

        // Device code priority: the stored code, else the caller's thirdDeviceCode, else a newly
        // generated code.
        String deviceCodeTmp = sharedDeviceCode;
        if (StringUtils.isEmpty(deviceCodeTmp)) {
            deviceCodeTmp = !StringUtils.isEmpty(thirdDeviceCode)? thirdDeviceCode: DeviceCodeCreator.create(context);
        }
        final String deviceCode = deviceCodeTmp;

        initIfNeeded(context);

        // Aborts any bind request still in flight, so only one UserDeviceBind entry exists.
        removeOrCancelRequest("UserDeviceBind", true);
        // Without a factory or an ApiRoot the bind is dropped silently, and no retry is scheduled.
        ApiRoot apiRoot = httpFactory==null? null: httpFactory.getApiRoot();
        if(apiRoot==null){
            return;
        }
        // Post with a URL-encoded form body; the registerDevice path is appended to the ApiRoot
        // base URL.
        HttpURL httpURL = apiRoot.createHttpURL(HttpMethods.Post, true, "registerDevice");

        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("token_type", String.valueOf(IMUtil.getDeviceCodeType(context))));
        if (!StringUtils.isEmpty(deviceCode)) {
            params.add(new NameValuePair("device_token", deviceCode));
        }
        params.add(new NameValuePair("system_version", "Android-"+IMUtil.getSystemVersion()));
        params.add(new NameValuePair("app_version", IMUtil.getAppVersion(context)));
        params.add(new NameValuePair("unit_type", Build.MODEL));
        params.add(new NameValuePair("lang_code", context.getResources().getConfiguration().locale.getCountry()));
        params.add(new NameValuePair("userId", userId));

        // Factory-wide parameters join the list before signing, so the signature covers them as
        // well.
        List<NameValuePair> baseParams = httpFactory==null? null: httpFactory.getBaseParams();
        if(baseParams!=null){
            params.addAll(baseParams);
        }
        HttpBody httpBody = createHttpBody(httpURL, params);

        Log.e(TAG, "httpURL   "+httpURL.getUrl());


        StringRequest request = new StringRequest(httpURL.getUrl());
        request.setMethod(httpURL.getMethods());

        // The timestamp in seconds is sent as a header and also fed into the signature, so both
        // must use this same value.
        final long timestamp = System.currentTimeMillis()/1000;
        request.addHeader("Auth-Timestamp", String.valueOf(timestamp));
        // isGet is false here because the method is Post; the Auth-Sign header is left out when
        // the factory returns a null or empty string.
        final String sign = httpFactory==null? null: httpFactory.getSignString(params, "/system/registerDevice", timestamp, httpURL.getMethods()==HttpMethods.Get);
        if(!StringUtils.isEmpty(sign)){
            request.addHeader("Auth-Sign", sign);
        }
        request.setHttpListener(new HttpListener<String>(true, false, false) {
            @Override
            public void onSuccess(String body, Response<String> response) {
                // The request is finished whatever the server answered, so it is unregistered
                // first. The binding is saved only when the HTTP status and the OkResult body both
                // report success; any other answer is ignored and triggers no retry.
                removeOrCancelRequest("UserDeviceBind",false);
                OkResult okResult = OkResult.fromString(body);
                HttpStatus httpStatus = response==null? null: response.getHttpStatus();
                if (httpStatus != null && httpStatus.isSuccess() && okResult != null && okResult.isSuccess()) {
                    //设备绑定成功后，要将uerId和deviceCode保存到本地，当下次启动软件时，调用该函数需要对比userId和deviceCode，
                    // 如果都没有发生变化，则不再重新绑定
                    LogUtils.d(TAG, "Bind device success, userId="+userId+", deviceCode="+deviceCode);

                    // sbDiff is empty when no device code was stored at the start, so the value is
                    // rebuilt from the chosen deviceCode; either way it has the userId@deviceCode
                    // form checked at the top.
                    String userDeviceBindValue = sbDiff.toString();
                    if (StringUtils.isEmpty(userDeviceBindValue)) {
                        userDeviceBindValue = userId + "@" + deviceCode;
                    }
                    IMConfigToolkit.putString(context, IMConfigKey.UserDeviceBindValue, userDeviceBindValue);
                    IMConfigToolkit.putString(context, IMConfigKey.DeviceCode, deviceCode);

                }
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                onFailure(e.getMessage());
            }

            // Schedules another bindDevice with removeHistory true after RETRY_BIND_INTERVAL (10
            // s), so the stored-value check cannot skip it. bindNum is raised before the test, so
            // the first two failures retry and later ones stop.
            private void onFailure(String message) {
                LogUtils.e(TAG, "Bind device failure, message="+message);
                removeOrCancelRequest("UserDeviceBind", false);

                //延时重试绑定，累计最多重试2次
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        bindNum++;
                        if (bindNum < 3) {
                            bindDevice(context, thirdDeviceCode, true);
                        }
                    }
                };
                userDeviceBindAction = r;
                handler.postDelayed(userDeviceBindAction, RETRY_BIND_INTERVAL);

            }
        });
        request.setHttpBody(httpBody);

        executeRequest("UserDeviceBind", request, httpURL);
    }

    /**
     * Uses a URL-encoded form when the HttpURL asks for one, otherwise a multipart body with one
     * string part per parameter, in list order.
     */
    public HttpBody createHttpBody(HttpURL httpURL, List<NameValuePair> params){
        HttpBody httpBody;
        if (httpURL.isUrlEncodedForm()) {
            httpBody = new UrlEncodedFormBody(params);
        } else {
            MultipartBody multipartBody = new MultipartBody();
            for(NameValuePair temp : params){
                multipartBody.addPart(new StringPart(temp.getName(), temp.getValue()));
            }
            httpBody = multipartBody;
        }
        return httpBody;
    }

    /**
     * Logs under the caller's tag, unregisters the request key if one is given, and passes
     * errorCode (which may be null) and message to the callback.
     */
    public void failure(String TAG, String method, String msgText, Integer errorCode, String message, Callback<?> callback) {
        Log.e(TAG, msgText+", message="+message);
        if(method!=null){
            removeOrCancelRequest(method, false);
        }
        if (callback != null) {
            callback.onError(errorCode, message);
        }
    }

    /**
     * Builds the HttpURL for a request keyed by method, cancelling any earlier request with that
     * key. A urlOrPath starting with http is used as a full URL; anything else is a path appended
     * to the factory's ApiRoot. Returns null after reporting to the callback when no ApiRoot is
     * available. Adds a userId header only when the stored user id parses to a positive number.
     */
    public HttpURL getHttpURL(Context context, String TAG, String method, HttpMethods httpMethod, boolean urlEncodedForm, String urlOrPath, String msgText, Callback<?> callback){
        initIfNeeded(context);

        removeOrCancelRequest(method, true);
        final boolean isUrl = urlOrPath.startsWith("http");
        ApiRoot apiRoot = null;
        if (!isUrl) {
            apiRoot = httpFactory==null? null: httpFactory.getApiRoot();
            if (apiRoot == null) {
                failure(TAG, null, msgText+" failure", null, "ApiRoot not found.", callback);
                return null;
            }
        }

        HttpURL httpURL;
        if (isUrl) {
            httpURL = new HttpURL(urlOrPath, httpMethod, urlEncodedForm);
        } else {
            httpURL = apiRoot.createHttpURL(httpMethod, urlEncodedForm, urlOrPath);
        }

        long uid = IMUtil.parseLong(IMConfigToolkit.getUserId(context));
        if (uid > 0) {
            httpURL.addHeaderParam("userId", String.valueOf(uid));
        }
        return httpURL;
    }

    /**
     * Runs initialization, including the reflective factory lookup, when the factory is still
     * null; the result can still be null.
     */
    public HttpFactory getHttpFactory(Context context) {
        if(httpFactory==null){
            initIfNeeded(context);
        }
        return httpFactory;
    }

}
