/*
 * OkHttp interceptor that tags each image request with screen density, screen width and a
 * Save-Data flag. It then wraps the response body so download progress reaches a listener
 * registered under the request URL. Listeners live in a static synchronized map keyed by URL
 * string and stay there until removeListener is called.
 */
package com.evmebex.image.okhttp;

import com.evmebex.android.lib.utils.DeviceUtils;
import com.evmebex.image.ImageLoaderHelper;
import com.evmebex.project.preferences.PreferenceHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <服务器按需加载图片 Wifi 省流量模式>
 */
public class ProgressInterceptor implements Interceptor {

    /**
     * Keys must match the request URL's toString form exactly, because ProgressResponseBody looks
     * up the listener by that string when the body is wrapped.
     */
    public static final Map<String, ProgressListener> listeners = Collections.synchronizedMap(new HashMap<String, ProgressListener>());

    public static void addListener(String url, ProgressListener listener) {
        listeners.put(url, listener);
    }

    public static void removeListener(String url) {
        listeners.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        final String networkTypeImage = DeviceUtils.getNetworkTypeImage(ImageLoaderHelper.getInstance().getContext());
        final boolean wifiOpen = PreferenceHelper.getBoolean(ImageLoaderHelper.getInstance().getContext(), "set_wifi_sp" + ImageLoaderHelper.getInstance().getImageHost(), true);
        //获取 图片托管host 的 默认选中是 开启状态
        String saveData = "off";
        // Save-Data is on only when the network type check returns "on" and the per-host
        // "set_wifi_sp" preference is also true; that preference defaults to true when it was
        // never set.
        if ("on".equals(networkTypeImage) && wifiOpen) {
            saveData = "on";//wifi on
        } else {
            saveData = "off";//wifi off or not wifi "off"
        }
        Request originalRequest = chain.request();
        // addHeader appends, so a header of the same name already on the request is kept alongside
        // these.
        Request request = originalRequest.newBuilder().addHeader("DPR", String.valueOf(DeviceUtils.getScreenDensity(ImageLoaderHelper.getInstance().getContext())))
                .addHeader("Viewport-Width", String.valueOf(DeviceUtils.getScreenWidth(ImageLoaderHelper.getInstance().getContext())))
                .addHeader("Save-Data", saveData)
                .build();
        Response originalResponse = chain.proceed(request);
        String url = request.url().toString();
        final ResponseBody body = originalResponse.body();
        return originalResponse.newBuilder().body(new ProgressResponseBody(url, body)).build();
    }
}
