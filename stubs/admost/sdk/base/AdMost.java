package admost.sdk.base;

import admost.sdk.listener.AdMostInitListener;

/**
 * Stand-in for the ad SDK's entry point: init completes for any non-empty app id and fails for an
 * empty one.
 */
public class AdMost {

    public static final int INIT_ERROR_NO_APP_ID = 1;

    private static final AdMost instance = new AdMost();

    public static AdMost getInstance() {
        return instance;
    }

    public void init(AdMostConfiguration configuration, AdMostInitListener listener) {
        if (configuration.appId == null || configuration.appId.length() == 0) {
            listener.onInitFailed(INIT_ERROR_NO_APP_ID);
            return;
        }

        listener.onInitCompleted();
    }
}
