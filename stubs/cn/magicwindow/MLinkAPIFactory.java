// Stand-in for MagicWindow mLink SDK (not served by Maven Central): only the members this app calls.
package cn.magicwindow;

import android.content.Context;

public class MLinkAPIFactory {
    private static MLinkAPI api;

    public static synchronized MLinkAPI createAPI(Context context) {
        if (api == null) {
            api = new MLinkAPI();
        }
        return api;
    }
}
