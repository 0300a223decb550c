/*
 * Contract for the app-side object that supplies the API root, base parameters, request signatures
 * and tokens; HttpExecutor loads the implementation by reflection, through a Context constructor.
 */
package com.vellevel.appstore.im.sdk.http;

import com.litesuits.http.data.NameValuePair;
import com.vellevel.appstore.im.sdk.listener.Callback;

import java.util.List;

public interface HttpFactory {

    String getAppKeyString();
    ApiRoot getApiRoot();

    /**
     * 构建给所有请求都添加的基础参数
     * @return 添加的参数
     */
    List<NameValuePair> getBaseParams();

    String getSignString(long timestamp);

    String getSignString(List<NameValuePair> params, String action, long timestamp, boolean isGet);

    void getIMToken(Callback<String> callback);

    String getAppToken();
}
