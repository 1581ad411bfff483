/*
 * Tests of the Iap extension. Each test starts the activity, calls Iap.init with a generated RSA
 * public key and a recording HaxeCalls, and keeps the BillingManager so billing results can be fed
 * to it directly. Purchases are built from JSON signed with the matching private key, so signature
 * checks pass or fail on demand. Where the store must accept a flow, acknowledge or list
 * purchases, useTestStore swaps in a client that answers OK at once.
 */
package net.zenravia.android.chess;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.velritor.extension.iap.BillingManager;
import org.velritor.extension.iap.Iap;
import org.velritor.extension.iap.service.ConnectionService;
import org.velritor.extension.iap.service.PurchaseConsumeService;

@RunWith(RobolectricTestRunner.class)
public class IapTest {

    private static KeyPair storeKeys;
    private static String publicKey;

    private final HaxeCalls game = new HaxeCalls();
    private BillingManager billingManager;
    private int acknowledged;
    private int purchaseQueries;

    @BeforeClass
    public static void generateStoreKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        storeKeys = generator.generateKeyPair();
        publicKey = Base64.getEncoder().encodeToString(storeKeys.getPublic().getEncoded());
    }

    /**
     * Uses the same algorithm, SHA1withRSA over UTF-8 bytes, and the same Base64 form that
     * verifyValidSignature checks.
     */
    private static String sign(String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(storeKeys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    /**
     * Keys come in the order the extension's Purchase.toJsonObject puts them, so expected
     * callbacks compare as plain strings; order-1 gets token-order-1, and the product is always
     * gold.
     */
    private static String purchaseJson(String orderId, int purchaseState) {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"gold\",\"purchaseToken\":\"token-" + orderId
                + "\",\"purchaseState\":" + purchaseState + "}";
    }

    private static Purchase signed(String orderId, int purchaseState) throws Exception {
        String json = purchaseJson(orderId, purchaseState);
        return new Purchase(json, sign(json));
    }

    /**
     * The data names order-3 but the signature covers order-4's JSON, so verification fails
     * although both parts are well formed.
     */
    private static Purchase forged() throws Exception {
        return new Purchase(purchaseJson("order-3", Purchase.PurchaseState.PURCHASED), sign(purchaseJson("order-4", Purchase.PurchaseState.PURCHASED)));
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Before
    public void startApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Iap.init(publicKey, game);
        billingManager = Iap.billingManager;
    }

    /**
     * A store where the user has not answered yet, for purchases that only the test can make.
     */
    private void useTestStore(final List<Purchase> owned) {
        // Each override calls its listener at once with OK, so results need no looper;
        // acknowledged and purchaseQueries count the calls for assertions.
        billingManager.billingClient = new BillingClient(billingManager) {
            @Override
            public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
                return result(BillingResponseCode.OK);
            }

            @Override
            public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
                acknowledged++;
                listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
            }

            @Override
            public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
                purchaseQueries++;
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned);
            }
        };
    }

    @Test
    public void initConnects() {
        assertEquals(asList("onServiceConnected(true)"), game.take());
    }

    @Test
    public void aFailedConnectionIsReportedOnlyUntilTheFirstSuccess() {
        game.take();
        ConnectionService connection = new ConnectionService(billingManager);
        // Of these five events the game is expected to see one false and then one true; nothing
        // after the first success is reported.
        connection.onBillingSetupFinished(result(BillingResponseCode.ERROR));
        connection.onBillingSetupFinished(result(BillingResponseCode.SERVICE_TIMEOUT));
        connection.onBillingSetupFinished(result(BillingResponseCode.OK));
        connection.onBillingSetupFinished(result(BillingResponseCode.ERROR));
        connection.onBillingServiceDisconnected();
        assertEquals(asList("onServiceConnected(false)", "onServiceConnected(true)"), game.take());
    }

    @Test
    public void productDetailsFillTheMap() {
        game.take();
        Iap.queryProductDetails(new String[] {"gold", "gems"});
        // Details return in the order queried, and the map is keyed by sku.
        assertEquals(asList("onProductDetailsReceived([{\"productId\":\"gold\",\"type\":\"inapp\"},"
                + "{\"productId\":\"gems\",\"type\":\"inapp\"}])"), game.take());
        assertEquals("gems", Iap.skuDetailsMap.get("gems").getSku());
    }

    @Test
    public void purchaseThroughTheStandInIsCancelled() {
        Iap.queryProductDetails(new String[] {"gold"});
        game.take();
        // With the client built by init, the flow answers as cancelled, reported with the product
        // id.
        Iap.purchase("gold", "account-1", "");
        assertEquals(asList("onPurchaseCancelled(gold)"), game.take());

        // No details, no flow.
        Iap.purchase("silver", "account-1", "");
        // silver was never queried, so it has no details and no callback at all.
        assertEquals(emptyList(), game.take());
    }

    @Test
    public void purchaseOutcomes() throws Exception {
        useTestStore(new ArrayList<Purchase>());
        Iap.queryProductDetails(new String[] {"gold"});
        game.take();
        Iap.purchase("gold", "account-1", null);
        // The manager routes this update to the service stored by Iap.purchase; a valid PURCHASED
        // purchase is completed and acknowledged once.
        billingManager.onPurchasesUpdated(result(BillingResponseCode.OK), asList(signed("order-1", Purchase.PurchaseState.PURCHASED)));
        assertEquals(asList("onPurchaseCompleted(" + purchaseJson("order-1", Purchase.PurchaseState.PURCHASED) + ")"), game.take());
        assertEquals(1, acknowledged);

        // Pending purchases are completed but not acknowledged.
        Iap.purchase("gold", "account-1", null);
        // A PENDING purchase is still reported as completed, with its state in the JSON, but the
        // acknowledgement count stays at 1.
        billingManager.onPurchasesUpdated(result(BillingResponseCode.OK), asList(signed("order-2", Purchase.PurchaseState.PENDING)));
        assertEquals(asList("onPurchaseCompleted(" + purchaseJson("order-2", Purchase.PurchaseState.PENDING) + ")"), game.take());
        assertEquals(1, acknowledged);

        Iap.purchase("gold", "account-1", null);
        billingManager.onPurchasesUpdated(result(BillingResponseCode.OK), asList(forged()));
        // A forged signature fails the purchase with the verification message, not a store
        // message.
        assertEquals(asList("onPurchaseFailed(gold, 6, Purchase verification failed)"), game.take());

        Iap.purchase("gold", "account-1", null);
        billingManager.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        // 7 is the ITEM_ALREADY_OWNED code passed in; across all four outcomes, owned purchases
        // were queried once.
        assertEquals(asList("onPurchaseFailed(gold, 7, Purchase failed [7])"), game.take());
        assertEquals(1, purchaseQueries);
    }

    @Test
    public void consumeFailsThroughTheStandInAndCompletesOnOk() {
        game.take();
        Iap.consume("order-1", "token-1");
        assertEquals(asList("onConsumeFailed(order-1)"), game.take());

        // Called directly with OK, the service tells the game the order id it was given, not the
        // token.
        new PurchaseConsumeService(billingManager, "order-2", "token-2").onConsumeResponse(result(BillingResponseCode.OK), "token-2");
        assertEquals(asList("onConsumeCompleted(order-2)"), game.take());
    }

    @Test
    public void ownedPurchasesAreThePurchasedOnesWithAValidSignature() throws Exception {
        game.take();
        // Nothing is owned, so no callback is sent, not even an empty list.
        Iap.queryOwnedPurchases();
        assertEquals(emptyList(), game.take());

        useTestStore(asList(signed("order-1", Purchase.PurchaseState.PURCHASED), signed("order-2", Purchase.PurchaseState.PENDING), forged()));
        Iap.queryOwnedPurchases();
        // Of the three, only the signed PURCHASED purchase is passed on; the pending and the
        // forged ones are dropped.
        assertEquals(asList("onOwnedPurchasesReceived([" + purchaseJson("order-1", Purchase.PurchaseState.PURCHASED) + "])"), game.take());
    }

    @Test
    public void signatureCheck() throws Exception {
        String json = purchaseJson("order-1", Purchase.PurchaseState.PURCHASED);
        assertTrue(billingManager.verifyValidSignature(json, sign(json)));
        assertFalse(billingManager.verifyValidSignature(json, sign(json + " ")));
        assertFalse(billingManager.verifyValidSignature(json, ""));
        assertFalse(new BillingManager(org.robolectric.RuntimeEnvironment.getApplication(), "").verifyValidSignature(json, sign(json)));
        // A key string that is not a readable X.509 RSA key is refused through the caught
        // exception.
        assertFalse(new BillingManager(org.robolectric.RuntimeEnvironment.getApplication(), "bm90IGEga2V5").verifyValidSignature(json, sign(json)));
    }
}
