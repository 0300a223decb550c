// Stand-in for MagicWindow mLink SDK (not served by Maven Central): only the members this app calls.
package cn.magicwindow;

public class MagicWindowSDK {
    private static MWConfiguration configuration;

    public static synchronized void initSDK(MWConfiguration config) {
        configuration = config;
    }
}
