/*
 * Bridges Android device and display queries to Haxe code through static methods, and forwards
 * layout height changes and memory-trim events to registered HaxeObject handlers. onCreate
 * installs a global layout listener on the root view and reads the Android ID. Later layouts feed
 * the visible frame height into onKeyboardSizeChanged, which posts only changed heights. Both
 * handlers live in static fields and are invoked through callbackHandler, where each posted task
 * first checks that its handler is still the registered one. The store-page methods launch a store
 * app by URI, with a web fallback for Google Play only, and the screen-size getters share one
 * Point that is refreshed on each call.
 */
package org.velritor.extension.ztd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import org.velritor.extension.Extension;
import org.velritor.lime.HaxeObject;

public class Ztd extends Extension {

    private static final String TAG = "ZTD-TRACE";

    /**
     * Store selectors for _openAppPage; any value other than STORE_HUAWEI_APP_GALLERY is handled
     * as Google Play.
     */
    private static final int STORE_GOOGLE_PLAY_STORE = 0;
    private static final int STORE_HUAWEI_APP_GALLERY = 1;

    /**
     * Null until onCreate runs, so getDeviceId returns null before then.
     */
    private static String ANDROID_ID = null;

    private static HaxeObject _sizeChangeHandler = null;
    private static HaxeObject _trimMemoryHandler  = null;
    /**
     * Visible frame height from the last layout that changed it; starting at 0 means the first
     * layout with a nonzero height counts as a change.
     */
    private static int _lastViewHeight = 0;
    /**
     * Taken from the root view at the first layout that gives a nonzero height and left unchanged
     * afterwards; zero means that has not happened yet.
     */
    private static int _screenHeight = 0;
    /**
     * Shared by getScreenWidth and getScreenHeight, which each refresh it before reading one
     * coordinate.
     */
    private static Point _screenSize = new Point();

    public Ztd() {
    }

    @Override
    @SuppressLint({"HardwareIds"}) public void onCreate(Bundle savedInstanceState) {
        // Sets keyboard height change listener
        final Window rootWindow = mainActivity.getWindow();
        final View rootView = rootWindow.getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (_screenHeight == 0) {
                    _screenHeight = rootView.getHeight();
                }

                Rect r = new Rect();
                // peekDecorView returns null instead of creating the decor, in which case nothing
                // is reported.
                View decorView = rootWindow.peekDecorView();
                if (decorView != null) {
                    decorView.getWindowVisibleDisplayFrame(r);
                    // Example: when the keyboard opens, the visible frame may shrink from 2000 to
                    // 1200 pixels high, and 1200 is passed on.
                    onKeyboardSizeChanged(r.height());
                }
            }
        });

        // Sets device IDs
        ANDROID_ID = Settings.Secure.getString(Extension.mainContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return true;
    }

    public static String getDeviceId() {
        return ANDROID_ID;
    }

    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static double getFontScale() {
        return mainActivity.getResources().getConfiguration().fontScale;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsVersionName() {
        // The fields are not in version order, so the name is the field whose value is SDK_INT.
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getInt(null) == Build.VERSION.SDK_INT) {
                    return field.getName();
                }
            } catch (Exception e) {
                // Not a version code: a field that is not static or not an int.
            }
        }
        // Reached when no field's value equals SDK_INT.
        return null;
    }

    private static DisplayCutout getRootViewDisplayCutout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = getRootViewWindowInsets();
            if (windowInsets == null) {
                return null;
            }

            return windowInsets.getDisplayCutout();
        }

        return null;
    }

    private static WindowInsets getRootViewWindowInsets() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View rootView = mainActivity.getWindow().getDecorView().getRootView();
            if (rootView == null) {
                return null;
            }

            // getRootWindowInsets gives null while the view is not attached, which the inset
            // getters turn into 0.
            return rootView.getRootWindowInsets();
        }

        return null;
    }

    public static int getScreenHeight() {
        updateScreenSize();
        return _screenSize.y;
    }

    public static int getScreenInsetLeft() {
        // Below Android P there is no cutout API, so the inset is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Notch insets
            WindowInsets windowInsets = getRootViewWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                // Without a cutout the stable inset is ignored too, so a side navigation bar alone
                // yields 0.
                if (displayCutout == null) {
                    return 0;
                }

                // Use the bigger of the cutout and stable left insets
                int insetLeft = displayCutout.getSafeInsetLeft();
                // Example: a cutout safe inset of 0 and a stable inset of 48 give 48.
                return Math.max(insetLeft, windowInsets.getStableInsetLeft());
            }
        }

        return 0;
    }

    public static int getScreenInsetRight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Notch insets
            WindowInsets windowInsets = getRootViewWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout == null) {
                    return 0;
                }

                // Use the bigger of the cutout and stable right insets
                int insetRight = displayCutout.getSafeInsetRight();
                return Math.max(insetRight, windowInsets.getStableInsetRight());
            }
        }

        return 0;
    }

    public static int getScreenWidth() {
        updateScreenSize();
        return _screenSize.x;
    }

    private static void onKeyboardSizeChanged(int height) {
        // Repeated layouts with the same visible height are dropped, so handlers see only changes.
        if (height == _lastViewHeight) {
            return;
        }

        _lastViewHeight = height;
        postKeyboardHeight();
    }

    private static void _openAppPage(int store, String appId) {
        String marketUriScheme = store == STORE_HUAWEI_APP_GALLERY ? "appmarket" : "market";
        String marketPackage = store == STORE_HUAWEI_APP_GALLERY ? "com.huawei.appmarket" : "com.android.vending";

        Context context = mainContext;
        // A null or empty appId means the calling app's own page.
        if (appId == null || appId.length() == 0) {
            appId = context.getPackageName();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUriScheme + "://details?id=" + appId));

        PackageManager packageManager = context.getPackageManager();
        // Only an activity from the expected store package is used; other apps that resolve the
        // same URI are skipped.
        List<ResolveInfo> matchingResolveInfoList = packageManager.queryIntentActivities(intent, 0);
        boolean foundMarketPackage = false;
        for (ResolveInfo resolveInfo : matchingResolveInfoList) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals(marketPackage)) {
                foundMarketPackage = true;
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                // NEW_TASK lets mainContext start the activity even when it is not an Activity;
                // the other flags reuse the store's task and clear activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);
                context.startActivity(intent);
                break;
            }
        }

        // For Huawei there is no fallback, so nothing opens when AppGallery is absent; for Google
        // Play the web page opens instead.
        if (!foundMarketPackage && store != STORE_HUAWEI_APP_GALLERY) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    public static void openAppPage(String appId) {
        _openAppPage(STORE_GOOGLE_PLAY_STORE, appId);
    }

    public static void openAppPageOnHuaweiAppGallery(String appId) {
        _openAppPage(STORE_HUAWEI_APP_GALLERY, appId);
    }

    private static void postKeyboardHeight() {
        final HaxeObject handler = _sizeChangeHandler;
        if (handler == null) {
            return;
        }

        // Copied now, so the task reports the height at post time even if more layouts follow.
        final int viewHeight = _lastViewHeight;
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips the call when the handler was replaced or cleared before the task ran.
                if (handler == _sizeChangeHandler) {
                    // Passes the first-layout root height and the current visible height, so the
                    // handler can compare the two.
                    handler.call2("onChange", _screenHeight, viewHeight);
                }
            }
        });
    }

    public static void quitApplication() {
        Activity activity = mainActivity;
        if (activity != null) {
            // finishAffinity closes this activity and those below it in the task with the same
            // affinity, before System.exit ends the process.
            activity.finishAffinity();
        }

        System.exit(0);
    }

    public static void registerKeyboardSizeChangeCallback(HaxeObject handler) {
        _sizeChangeHandler = handler;

        // If a layout has already happened, the current height is sent at once instead of waiting
        // for the next change.
        if (_screenHeight > 0) {
            postKeyboardHeight();
        }
    }

    public static void registerTrimMemoryCallback(HaxeObject handler) {
        // Replacing or nulling the handler also suppresses tasks already posted for the old one,
        // through the identity check in onTrimMemory.
        _trimMemoryHandler = handler;
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);

        final HaxeObject handler = _trimMemoryHandler;
        if (handler == null) {
            return;
        }

        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler == _trimMemoryHandler) {
                    handler.call1("onTrimMemory", level);
                }
            }
        });
    }

    private static void updateScreenSize() {
        Point currentScreenSize = new Point();
        WindowManager windowManager = (WindowManager)mainActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(currentScreenSize);

        int rotation = display.getRotation();
        // At 90 or 270 degrees the size is copied as is; at 0 or 180 the axes are swapped.
        // Example: a display reporting 1080 by 2340 at rotation 0 yields width 2340 and height
        // 1080.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            _screenSize.x = currentScreenSize.x;
            _screenSize.y = currentScreenSize.y;
        } else {
            _screenSize.x = currentScreenSize.y;
            _screenSize.y = currentScreenSize.x;
        }
    }

}
