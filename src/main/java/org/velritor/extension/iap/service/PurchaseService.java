/*
 * Launches the billing flow for one product and interprets the purchase update for it. The
 * constructor takes the product's SkuDetails from Iap.skuDetailsMap, and start calls
 * onServiceError if none are there. onPurchaseUpdated picks the purchase for this product, checks
 * it, sends a Haxe callback and, for a PURCHASED state, acknowledges it through
 * PurchaseAcknowledgeService. Its return value tells whether it sent any callback.
 */
package org.velritor.extension.iap.service;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.velritor.extension.Extension;
import org.velritor.extension.iap.BillingManager;
import org.velritor.extension.iap.Iap;
import org.json.JSONObject;

public class PurchaseService extends Service {

    public String productId;
    public String obfuscatedAccountId;
    public String obfuscatedProfileId;
    public SkuDetails skuDetails;

    public PurchaseService(BillingManager billingManager, String productId, String obfuscatedAccountId, String obfuscatedProfileId) {
        super(billingManager);

        this.productId = productId;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;

        // Null when no details are stored for this product id; start checks this before launching.
        skuDetails = Iap.skuDetailsMap.get(productId);
    }

    /**
     * Returns the first purchase whose sku list contains productId, or null for a null list or no
     * match.
     */
    private Purchase getMyPurchase(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                ArrayList<String> skus = purchase.getSkus();
                for (String sku : skus) {
                    if (sku.equals(productId)) {
                        return purchase;
                    }
                }
            }
        }

        return null;
    }

    public final void cancel() {
        callHaxe1("onPurchaseCancelled", productId);
    }

    /**
     * Returns false only for an OK code with no purchase for this product. Every other case sends
     * exactly one Haxe callback and returns true.
     */
    public boolean onPurchaseUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();

        Purchase purchase = getMyPurchase(purchases);

        // This code is still reported below as "onPurchaseFailed" with its own code, after the
        // pending purchases query has been started.
        if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Refresh the pending purchases
            billingManager.queryPendingPurchases();
        }

        if (purchase != null && responseCode == BillingClient.BillingResponseCode.OK) {

            // An unspecified state or a failed signature check gives "onPurchaseFailed" with the
            // ERROR code instead of a completion.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE ||
                    billingManager.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()) != true) {

                callHaxe3("onPurchaseFailed", productId, BillingClient.BillingResponseCode.ERROR, "Purchase verification failed");
                return true;
            }

            org.velritor.extension.iap.Purchase managedPurchase = new org.velritor.extension.iap.Purchase();
            managedPurchase.updateFrom(purchase);

            JSONObject jsonObject = managedPurchase.toJsonObject();
            callHaxe1("onPurchaseCompleted", jsonObject.toString());

            // A pending purchase is reported as completed but is not acknowledged here.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                new PurchaseAcknowledgeService(billingManager, purchase).run();
            }

            return true;
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            cancel();
            return true;
        } else if (responseCode != BillingClient.BillingResponseCode.OK) {
            callHaxe3("onPurchaseFailed", productId, responseCode, "Purchase failed [" + responseCode + "]");
            return true;
        }

        return false;
    }

    @Override
    public void onServiceError() {
        // Only delegates to the base method, so no Haxe callback is sent here.
        super.onServiceError();
    }

    @Override
    public void start() {
        if (skuDetails == null) {
            onServiceError();
            return;
        }

        // Purchase flow can be launched now
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails);

        // Each of the two ids is set on the builder only when it is non-null and non-empty.
        if (obfuscatedAccountId != null && obfuscatedAccountId.length() > 0) {
            builder.setObfuscatedAccountId(obfuscatedAccountId);
        }
        if (obfuscatedProfileId != null && obfuscatedProfileId.length() > 0) {
            builder.setObfuscatedProfileId(obfuscatedProfileId);
        }

        BillingFlowParams billingFlowParams = builder.build();
        // The BillingResult returned by launchBillingFlow is not inspected here.
        getBillingClient().launchBillingFlow(Extension.mainActivity, billingFlowParams);
    }
}
