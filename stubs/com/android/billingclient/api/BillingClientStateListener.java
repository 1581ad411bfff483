package com.android.billingclient.api;

/**
 * Stand-in for the billing library's listener of the setup outcome of the billing client.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
