package com.android.billingclient.api;

/**
 * Stand-in for the billing library's listener of the answer to an acknowledgement.
 */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
