// Stand-in for MagicWindow mLink SDK (not served by Maven Central): only the members this app calls.
package cn.magicwindow;

import android.content.Context;

/** Counts the resumed pages; the real SDK reports them as sessions. */
public class Session {
    private static int resumed;

    public static synchronized void onResume(Context context) {
        resumed++;
    }

    public static synchronized void onPause(Context context) {
        if (resumed > 0) {
            resumed--;
        }
    }
}
