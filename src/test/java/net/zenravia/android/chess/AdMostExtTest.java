/*
 * Tests of AdMostExt's rewarded-ad rules, read through the callbacks HaxeCalls records after
 * idling the main looper. Before each test the activity is started and any ad left in the static
 * state is released. AdMostExt is then initialised with this test's recorder, and the init
 * callback is dropped, so assertions see only the calls a test triggers.
 */
package net.zenravia.android.chess;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velritor.extension.admost.AdMostExt;

@RunWith(RobolectricTestRunner.class)
public class AdMostExtTest {

    private final HaxeCalls game = new HaxeCalls();

    @Before
    public void startApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The ad and adStatus are static, so they outlive each test's activity; releasing them
        // first keeps one test's ad out of the next.
        AdMostExt.destroyAdmostVideo();
        AdMostExt.init("app-1", game);
        game.take();
    }

    private void ready(String zoneId) {
        AdMostExt.requestRewarded(zoneId);
        game.take();
    }

    @Test
    public void initCompletesAndFailsForAnEmptyAppId() {
        AdMostExt.init("app-2", game);
        assertEquals(asList("onInitCompleted()"), game.take());
        AdMostExt.init("", game);
        assertEquals(asList("onInitFailed()"), game.take());
    }

    @Test
    public void requestRewardedGetsTheAdReady() {
        AdMostExt.requestRewarded("zone-a");
        assertEquals(asList("onReady(zone-a, 0)"), game.take());
        assertEquals(AdMostExt.AD_READY, AdMostExt.adStatus);
    }

    @Test
    public void requestRewardedStatusRules() {
        // A second request while one is pending does nothing.
        AdMostExt.requestRewarded("zone-a");
        // Both calls come before the looper runs, so the second finds the first still pending and
        // only one onReady(zone, 0) results.
        AdMostExt.requestRewarded("zone-a");
        assertEquals(asList("onReady(zone-a, 0)"), game.take());

        // Once ready, a request answers at once.
        AdMostExt.requestRewarded("zone-a");
        // An ad that is already ready answers with onReady and no arguments, unlike the fill
        // callback.
        assertEquals(asList("onReady()"), game.take());

        // Another zone replaces the ad.
        AdMostExt.requestRewarded("zone-b");
        assertEquals(asList("onReady(zone-b, 0)"), game.take());

        // An empty zone id releases it, and its pending fill is not reported.
        AdMostExt.requestRewarded("zone-c");
        // The empty id releases zone-c's ad before the looper idles, so its fill never reaches the
        // game.
        AdMostExt.requestRewarded("");
        assertEquals(emptyList(), game.take());
        assertNull(AdMostExt.rewardedVideo);
        assertEquals(AdMostExt.AD_NOT_REQUESTED, AdMostExt.adStatus);
    }

    @Test
    public void showRewardedPlaysTheReadyAd() {
        ready("zone-a");
        AdMostExt.showRewarded();
        assertEquals(asList("onShown(zone-a)", "onComplete(zone-a)", "onDismiss(zone-a)"), game.take());
        assertEquals(AdMostExt.AD_NOT_REQUESTED, AdMostExt.adStatus);
    }

    @Test
    public void showRewardedBeforeTheAdIsReadyDoesNothing() {
        AdMostExt.requestRewarded("zone-a");
        // The request is not yet filled when showRewarded runs, so only the later onReady appears.
        AdMostExt.showRewarded();
        assertEquals(asList("onReady(zone-a, 0)"), game.take());
    }

    @Test
    public void destroyAdmostVideoReleasesTheAd() {
        ready("zone-a");
        AdMostExt.destroyAdmostVideo();
        AdMostExt.showRewarded();
        assertEquals(emptyList(), game.take());
        assertNull(AdMostExt.rewardedVideo);
    }
}
