/*
 * Filters one batch of purchases and sends the owned ones to Haxe as a JSON array. The billing
 * result and the list are fixed at construction, and start filters them once. autoConnect is off
 * because no client call is made, so run calls start at once, whatever the connection state.
 */
package org.velritor.extension.iap.service;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import org.velritor.extension.iap.BillingManager;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProcessPendingPurchasesService extends Service {
    public BillingResult billingResult;
    public List<Purchase> purchases;

    public ProcessPendingPurchasesService(BillingManager billingManager, BillingResult billingResult, List<Purchase> purchases) {
        super(billingManager);
        autoConnect = false;

        this.billingResult = billingResult;
        this.purchases = purchases;
    }

    // Sends the purchased items with a valid signature to Haxe
    private void processPendingPurchases() {
        // A non-OK result, a null list or an empty list sends no callback at all, so Haxe gets
        // nothing rather than an empty array.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        if (purchases == null) {
            return;
        }
        if (purchases.size() == 0) {
            return;
        }

        JSONArray purchasesArray = new JSONArray();
        for (Purchase purchase : purchases) {
            // Only purchases in the PURCHASED state with a signature that passes
            // verifyValidSignature are kept, so pending purchases and unverified ones are skipped.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                    billingManager.verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {

                // Each kept purchase is copied into the extension's own Purchase type, and its
                // toJsonObject output becomes one array element.
                org.velritor.extension.iap.Purchase managedPurchase = new org.velritor.extension.iap.Purchase();
                managedPurchase.updateFrom(purchase);

                JSONObject purchaseJson = managedPurchase.toJsonObject();
                purchasesArray.put(purchaseJson);
            }
        }

        // Sends "[]" if every purchase was filtered out; with three purchases, one pending and one
        // with a bad signature, the array holds one object.
        callHaxe1("onOwnedPurchasesReceived", purchasesArray.toString());
    }

    @Override
    public void start() {
        processPendingPurchases();
    }
}
