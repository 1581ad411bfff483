/*
 * Consumes a purchase by its token and reports the outcome to Haxe by order id. The token goes to
 * consumeAsync; the order id is used only in the callbacks. run connects first if the client is
 * not ready.
 */
package org.velritor.extension.iap.service;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;

import org.velritor.extension.iap.BillingManager;

public class PurchaseConsumeService extends Service implements ConsumeResponseListener {
    public String orderId;
    public String purchaseToken;

    public PurchaseConsumeService(BillingManager billingManager, String orderId, String purchaseToken) {
        super(billingManager);

        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String outToken) {
        // OK sends "onConsumeCompleted"; every other response code sends "onConsumeFailed", both
        // with the same orderId.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            callHaxe1("onConsumeCompleted", orderId);
        } else {
            callHaxe1("onConsumeFailed", orderId);
        }
    }

    @Override
    public void start() {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        getBillingClient().consumeAsync(consumeParams, this);
    }
}
