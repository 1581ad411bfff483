/*
 * Launches MainActivity under Robolectric with a fixed ANDROID_ID, then calls Ztd, AdMostExt and
 * Iap in the order the game would. Each getter value is printed, and each callback is printed as
 * name(args) through the game object. Callbacks are posted to the main looper, so idle() runs
 * after each step whose answers must print before the next. The method asserts nothing; its output
 * is the result.
 */
package net.zenravia.android.chess;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velritor.extension.admost.AdMostExt;
import org.velritor.extension.iap.Iap;
import org.velritor.extension.ztd.Ztd;
import org.velritor.lime.HaxeObject;

/**
 * The README's start: launches MainActivity under Robolectric, then calls the extensions as the
 * game's Haxe code would, printing each callback as name(args) and what each getter returns.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Each callback is only printed; String.valueOf turns a null argument into "null", and
     * returning null answers any call that expects a value.
     */
    static final HaxeObject game = new HaxeObject() {
        @Override
        public Object call(String function, Object[] args) {
            System.out.println(function + "(" + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ")) + ")");
            return null;
        }
    };

    /**
     * Under Robolectric the main looper is paused, so callbacks posted to it do nothing until this
     * drains the queue.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(String getter, Object value) {
        System.out.println(getter + " -> " + value);
    }

    @Test
    public void start() {
        // The device this runs on: Robolectric's, given an ANDROID_ID.
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "example-device");
        // setup() runs create, start and resume, so the activity, context and handler are in place
        // before any static extension call below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        print("package", activity.getPackageName());

        print("getDeviceId", Ztd.getDeviceId());
        print("getDeviceLanguage", Ztd.getDeviceLanguage());
        print("getDeviceManufacturer", Ztd.getDeviceManufacturer());
        print("getDeviceModel", Ztd.getDeviceModel());
        print("getFontScale", Ztd.getFontScale());
        print("getOsVersion", Ztd.getOsVersion());
        print("getOsVersionName", Ztd.getOsVersionName());
        print("getScreenWidth", Ztd.getScreenWidth());
        print("getScreenHeight", Ztd.getScreenHeight());
        print("getScreenInsetLeft", Ztd.getScreenInsetLeft());
        print("getScreenInsetRight", Ztd.getScreenInsetRight());

        // ZtdTest expects an empty id to stand for the app's own page; the started intent is read
        // back from the shadow, not launched.
        Ztd.openAppPage("");
        Intent page = shadowOf(activity).getNextStartedActivity();
        print("openAppPage(\"\") starts", page.getData());
        Ztd.openAppPageOnHuaweiAppGallery("net.zenravia.android.chess");
        print("openAppPageOnHuaweiAppGallery starts", shadowOf(activity).getNextStartedActivity());

        Ztd.registerKeyboardSizeChangeCallback(game);
        Ztd.registerTrimMemoryCallback(game);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        idle();

        // The rewarded flow needs init, then a request, then an idle so the ad is ready;
        // AdMostExtTest shows that showRewarded before that does nothing.
        AdMostExt.init("example-app", game);
        AdMostExt.requestRewarded("example-zone");
        idle();
        AdMostExt.showRewarded();
        idle();
        AdMostExt.destroyAdmostVideo();

        // No store key: nothing can be bought through the stand-in store anyway.
        Iap.init("", game);
        Iap.queryProductDetails(new String[] {"gold", "gems"});
        Iap.purchase("gold", "account-1", "");
        Iap.consume("order-1", "token-1");
        // The stand-in store owns nothing, so this sends no callback.
        Iap.queryOwnedPurchases();
        idle();
    }
}
