/*
 * Connects a rewarded-video ad SDK to Haxe game code through static methods. init stores the app
 * id and callback object, then configures and starts the SDK. requestRewarded keeps one
 * AdMostInterstitial per zone and loads it, and showRewarded displays it once it is ready. Both
 * these calls and the ad listener update the shared adStatus, and every SDK event is passed to the
 * callback through callHaxe. init should run first, because callHaxe uses the callback that init
 * stores.
 */
package org.velritor.extension.admost;

import admost.sdk.AdMostInterstitial;
import admost.sdk.base.AdMost;
import admost.sdk.base.AdMostConfiguration;
import admost.sdk.listener.AdMostAdListener;
import admost.sdk.listener.AdMostInitListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import org.velritor.extension.Extension;
import org.velritor.lime.HaxeObject;

public class AdMostExt extends Extension {

    public static final String TAG = "ADMOST-TRACE";

    /**
     * Life-cycle values held in adStatus, changed by the request, show and destroy calls and by
     * listener events.
     */
    public static final int AD_NOT_REQUESTED = 0;
    public static final int AD_REQUESTED = 1;
    public static final int AD_READY = 2;
    public static final int AD_SHOWN = 3;
    public static final int AD_COMPLETED = 4;

    /**
     * Reset to AD_NOT_REQUESTED on destroy, fail, complete or dismiss, so the next request loads
     * again.
     */
    public static int adStatus = AD_NOT_REQUESTED;

    /**
     * Zone of the current rewardedVideo, checked on each request to decide whether that ad can be
     * reused.
     */
    public static String rewardedVideoZoneId;
    public static String admostAppId;

    public static HaxeObject callback;
    public static AdMostInterstitial rewardedVideo;


    /**
     * Posting to Extension.callbackHandler runs the call on the handler's thread, not the
     * caller's, in the order posted.
     */
    public static void callHaxe(final String method, final Object [] params) {
        Extension.callbackHandler.post(new Runnable() {
            @Override public void run() {
                callback.call(method, params);
            }
        });
    }

    /**
     * The numbered helpers pack their arguments into an array, so callHaxe1("onFail", 3) posts
     * call("onFail", [3]) with the int boxed.
     */
    public static void callHaxe0(final String method) {
        callHaxe(method, new Object[] {});
    }

    public static void callHaxe1(final String method, final Object param1) {
        callHaxe(method, new Object[] {
                param1,
        });
    }

    public static void callHaxe2(final String method, final Object param1, final Object param2) {
        callHaxe(method, new Object[] {param1 , param2});
    }

    public static void callHaxe3(final String method, final Object param1, final Object param2, final Object param3) {
        callHaxe(method, new Object[] {param1 , param2, param3});
    }


    public static void init(String admostAppId, HaxeObject cb) {
        AdMostExt.admostAppId = admostAppId;
        AdMostExt.callback = cb;

        // mainActivity is the activity reference inherited from Extension.
        AdMostConfiguration.Builder builder = new AdMostConfiguration.Builder(mainActivity, admostAppId);

        builder.setSubjectToGDPR(false);
        builder.setUserConsent(true);
        builder.setSubjectToCCPA(false);
        builder.showUIWarningsForDebuggableBuild(false);

        // The outcome is reported only through these two events, and the failure error code is not
        // passed on.
        AdMost.getInstance().init(builder.build(), new AdMostInitListener() {
            @Override
            public void onInitCompleted() {
                callHaxe0("onInitCompleted");
            }

            @Override
            public void onInitFailed(int errorCode) {
                callHaxe0("onInitFailed");
            }
        });
    }


    public static void requestRewarded(String zoneId) {
        // An empty zone id releases the current ad
        if (zoneId == null || zoneId.length() == 0) {
            if (rewardedVideo != null) {
                adStatus = AD_NOT_REQUESTED;
                rewardedVideo.destroy();
                rewardedVideo = null;
            }
            return;
        }

        // Switching zones, for example from an ad for "A" to a request for "B", destroys the old
        // ad and resets its status before a new one is built.
        if (rewardedVideo != null && !zoneId.equals(rewardedVideoZoneId)) {
            adStatus = AD_NOT_REQUESTED;
            rewardedVideo.destroy();
            rewardedVideo = null;
        }

        rewardedVideoZoneId = zoneId;

        // A listener is attached once per ad instance and forwards each SDK event, updating
        // adStatus where the event changes the ad's state.
        if (rewardedVideo == null) {
            rewardedVideo = new AdMostInterstitial(mainActivity, zoneId, new AdMostAdListener() {
                @Override
                public void onStatusChanged(int status) {
                    callHaxe1("onStatusChanged", status);
                }

                @Override
                public void onReady(String zoneId, int network) {
                    adStatus = AD_READY;
                    callHaxe2("onReady", zoneId, network);
                }

                @Override
                public void onShown(String zoneId) {
                    adStatus = AD_SHOWN;
                    callHaxe1("onShown", zoneId);
                }

                @Override
                public void onFail(int errorCode) {
                    adStatus = AD_NOT_REQUESTED;
                    callHaxe1("onFail", errorCode);
                }

                @Override
                public void onComplete(String zoneId) {
                    adStatus = AD_NOT_REQUESTED;
                    callHaxe1("onComplete", zoneId);
                }

                @Override
                public void onDismiss(String zoneId) {
                    adStatus = AD_NOT_REQUESTED;
                    callHaxe1("onDismiss", zoneId);
                }

                @Override
                public void onClicked(String zoneId) {
                    callHaxe1("onClicked", zoneId);
                }
            });
        }

        // While a load is pending, a repeated request does nothing instead of starting a second
        // refresh.
        if (adStatus == AD_REQUESTED) {
            return;
        }

        // An already loaded ad is reported at once without reloading, with no zone or network
        // arguments.
        if (adStatus == AD_READY) {
            callHaxe0("onReady");
            return;
        }

        // Set before refreshAd so that calls made before onReady or onFail return early above.
        adStatus = AD_REQUESTED;

        rewardedVideo.refreshAd(false);
    }


    /**
     * Does nothing unless the ad is loaded; adStatus becomes AD_SHOWN only when onShown fires.
     */
    public static void showRewarded() {
        if (rewardedVideo != null && adStatus == AD_READY) {
            rewardedVideo.show();
        }
    }


    /**
     * Same release as requestRewarded with an empty zone id.
     */
    public static void destroyAdmostVideo() {
        if (rewardedVideo != null) {
            adStatus = AD_NOT_REQUESTED;
            rewardedVideo.destroy();
            rewardedVideo = null;
        }
    }


    /**
     * The life-cycle hooks below do nothing, and the two result handlers always return true.
     */
    public AdMostExt() {
        super();
    }

    @Override
    @SuppressLint("HardwareIds")
    public void onCreate(Bundle savedInstanceState) { }


    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }


    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return true;
    }

}
