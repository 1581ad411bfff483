package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the billing library's listener of purchase updates, the outcome of a billing flow among them.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
