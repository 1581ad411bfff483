/*
 * Acknowledges one purchase by its token. autoConnect keeps its default of true, so run connects
 * first when the client is not ready. The acknowledgement result reaches the empty listener method
 * and is not reported to Haxe.
 */
package org.velritor.extension.iap.service;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.velritor.extension.iap.BillingManager;

public class PurchaseAcknowledgeService extends Service implements AcknowledgePurchaseResponseListener {

    public Purchase purchase;

    public PurchaseAcknowledgeService(BillingManager billingManager, Purchase purchase) {
        super(billingManager);
        this.purchase = purchase;
    }

    @Override
    public void start() {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // The result arrives asynchronously in onAcknowledgePurchaseResponse below.
        getBillingClient().acknowledgePurchase(acknowledgePurchaseParams, this);
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) { }
}
