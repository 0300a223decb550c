/*
 * Maps a BaseHttpResult to its payload for an RxJava chain. Errcode 0 yields getData, and any
 * other code throws ApiException carrying the code, errmsg and the whole result as JSON.
 */
package com.evmebex.android.lib.retrofit;

import com.google.gson.Gson;
import com.evmebex.android.lib.utils.StringUtils;

import io.reactivex.functions.Function;

public class HttpResultFunc<T> implements Function<BaseHttpResult<T>, T> {

    @Override
    public T apply(BaseHttpResult<T> httpResult) throws Exception {
        int code = httpResult.getErrcode();

        if (code == 0) {
            return httpResult.getData();
        } else {
            String errStr = null;
            try {
                errStr = new Gson().toJson(httpResult);
            } catch (Exception e) {
                // serialization failure falls back to an empty error string
            }
            // A Gson failure leaves errStr null, and this turns null or empty into "", so
            // ApiException never receives a null string.
            if (StringUtils.isEmpty(errStr)) {
                errStr = "";
            }
            throw new ApiException(code, httpResult.getErrmsg(), errStr);
        }
    }
}
