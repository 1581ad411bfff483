package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the billing library's listener of the answer to a product details query.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
