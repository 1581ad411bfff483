package admost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import admost.sdk.listener.AdMostAdListener;

/**
 * Stand-in for the ad SDK's full-screen ad of one zone. It serves the ad itself, so a request is
 * always filled, by network 0, on the next turn of the main looper; a shown ad is watched to the
 * end at once. After destroy() nothing more is reported.
 */
public class AdMostInterstitial {

    public static final int NETWORK_STAND_IN = 0;

    private final String zoneId;
    private final AdMostAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public AdMostInterstitial(Activity activity, String zoneId, AdMostAdListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void refreshAd(boolean force) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onReady(zoneId, NETWORK_STAND_IN);
                }
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onShown(zoneId);
                    listener.onComplete(zoneId);
                    listener.onDismiss(zoneId);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
