/*
 * Tests of Ztd's device getters, store-page intents, and keyboard and trim-memory callbacks.
 * ANDROID_ID is set before MainActivity is built, and the main looper is idled so start-up work is
 * done. Store apps are faked by registering resolve info for a view URI, and started intents are
 * read back from the activity's shadow.
 */
package net.zenravia.android.chess;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.Surface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.velritor.extension.ztd.Ztd;

@RunWith(RobolectricTestRunner.class)
public class ZtdTest {

    private final HaxeCalls game = new HaxeCalls();
    private MainActivity activity;

    @Before
    public void startApp() {
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-7");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HaxeCalls.idle();
    }

    /**
     * The intent must match on action and data; an intent for exactly this URI then resolves to
     * packageName's Details activity.
     */
    private void install(String packageName, String uri) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.name = packageName + ".Details";
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.applicationInfo = new ApplicationInfo();
        resolveInfo.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), resolveInfo);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deviceInfo() {
        assertEquals("device-7", Ztd.getDeviceId());
        // Apart from the id, the test sets none of these values; they come from the Robolectric
        // environment.
        assertEquals("en", Ztd.getDeviceLanguage());
        assertEquals("robolectric", Ztd.getDeviceModel());
        assertEquals(1.0, Ztd.getFontScale(), 0);
        assertEquals("15", Ztd.getOsVersion());
        assertEquals("VANILLA_ICE_CREAM", Ztd.getOsVersionName());
    }

    @Test
    public void screenSizeIsSwappedAtRotationZeroOnly() {
        // At rotation zero the display's sizes come back swapped, 470 by 320; at ROTATION_90 they
        // come back as 320 by 470.
        assertEquals(asList(470, 320), asList(Ztd.getScreenWidth(), Ztd.getScreenHeight()));
        assertEquals(asList(0, 0), asList(Ztd.getScreenInsetLeft(), Ztd.getScreenInsetRight()));

        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(asList(320, 470), asList(Ztd.getScreenWidth(), Ztd.getScreenHeight()));
    }

    @Test
    public void storePagesOpenInTheStoresOwnPackage() {
        // Two packages handle the same market URI; openAppPage is expected to pick the default
        // store's package, not com.example.other.
        install("com.example.other", "market://details?id=com.example.game");
        install("com.android.vending", "market://details?id=com.example.game");
        install("com.huawei.appmarket", "appmarket://details?id=com.example.game");

        Ztd.openAppPage("com.example.game");
        Intent intent = nextStarted();
        assertEquals("com.android.vending", intent.getComponent().getPackageName());
        assertEquals("market://details?id=com.example.game", intent.getDataString());

        Ztd.openAppPageOnHuaweiAppGallery("com.example.game");
        assertEquals("com.huawei.appmarket", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void withoutTheStorePackageOnlyTheDefaultStoreFallsBackToTheWeb() {
        install("com.example.other", "market://details?id=com.example.game");
        Ztd.openAppPage("com.example.game");
        Intent intent = nextStarted();
        // With only another package able to view the market URI, the web page opens with no
        // component set, while the second store's method starts nothing.
        assertNull(intent.getComponent());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", intent.getDataString());

        Ztd.openAppPageOnHuaweiAppGallery("com.example.game");
        assertNull(nextStarted());

        // An empty id is the app's own page.
        Ztd.openAppPage("");
        assertEquals("https://play.google.com/store/apps/details?id=net.zenravia.android.chess", nextStarted().getDataString());
    }

    @Test
    public void keyboardSizeReachesTheHandlerAfterALayout() {
        Ztd.registerKeyboardSizeChangeCallback(game);
        assertEquals(asList("onChange(470, 470)"), game.take());
    }

    @Test
    public void aReplacedKeyboardHandlerGetsNothing() {
        HaxeCalls replaced = new HaxeCalls();
        // Both registrations come before the looper idles; the replaced handler gets nothing, and
        // the new one gets a single onChange.
        Ztd.registerKeyboardSizeChangeCallback(replaced);
        Ztd.registerKeyboardSizeChangeCallback(game);
        assertEquals(emptyList(), replaced.take());
        assertEquals(asList("onChange(470, 470)"), game.take());
    }

    @Test
    public void trimMemoryReachesTheHandler() {
        Ztd.registerTrimMemoryCallback(game);
        // TRIM_MEMORY_RUNNING_LOW reaches the handler as its int value, 10.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(asList("onTrimMemory(10)"), game.take());
    }
}
