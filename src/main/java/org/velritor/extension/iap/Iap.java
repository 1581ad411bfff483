/*
 * Haxe's in-app purchase calls. init must come first: it stores the callback and builds the
 * BillingManager that every other call uses, then starts the connection. Each later call builds
 * one service and runs it, and answers reach the callback.
 */
package org.velritor.extension.iap;

import com.android.billingclient.api.SkuDetails;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.velritor.extension.Extension;
import org.velritor.extension.iap.service.ConnectionService;
import org.velritor.extension.iap.service.PurchaseConsumeService;
import org.velritor.extension.iap.service.PurchaseService;
import org.velritor.extension.iap.service.SkuDetailsService;
import org.velritor.lime.HaxeObject;

/**
 * The in-app purchase calls from Haxe; each runs one service, and the answers reach callback.
 */
public class Iap {

    public static HaxeObject callback;
    public static BillingManager billingManager;
    /**
     * Details by product id, filled by queryProductDetails; a purchase needs its product's.
     */
    public static Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();

    public static void init(String base64PublicKey, HaxeObject callback) {
        Iap.callback = callback;
        billingManager = new BillingManager(Extension.mainContext, base64PublicKey);

        new ConnectionService(billingManager).run();
    }

    public static void queryProductDetails(String[] productIds) {
        new SkuDetailsService(billingManager, Arrays.asList(productIds)).run();
    }

    public static void purchase(String productId, String obfuscatedAccountId, String obfuscatedProfileId) {
        // The service is stored before run(), so the manager's update listener routes the next
        // purchase update to it. A new purchase replaces any earlier one still unsettled.
        billingManager.purchaseService = new PurchaseService(billingManager, productId, obfuscatedAccountId, obfuscatedProfileId);
        billingManager.purchaseService.run();
    }

    public static void consume(String orderId, String purchaseToken) {
        new PurchaseConsumeService(billingManager, orderId, purchaseToken).run();
    }

    public static void queryOwnedPurchases() {
        billingManager.queryPendingPurchases();
    }
}
