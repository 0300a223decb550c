// Stand-in for Huawei HMS push (not served by Maven Central): only the members this app calls.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();

    public static class HuaweiPushApi {
        /** Without HMS core no token can be had: the result carries SERVICE_MISSING. */
        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            int code = client != null && client.isConnected() ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
            return new PendingResult<>(new TokenResult(code));
        }
    }

    public static class PendingResult<R> {
        private final R result;

        PendingResult(R result) {
            this.result = result;
        }

        public R await() {
            return result;
        }
    }
}
