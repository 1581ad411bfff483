/*
 * Queries the store for the in-app details of the given ids. On success it caches each result in
 * Iap.skuDetailsMap by its sku, where purchases look their product up, and sends all their
 * original JSON to Haxe as one array. A non-OK response or a null list is reported as
 * onProductDetailsFailed.
 */
package org.velritor.extension.iap.service;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.velritor.extension.iap.BillingManager;
import org.velritor.extension.iap.Iap;

/**
 * Fills Iap.skuDetailsMap with the in-app details of the given ids, which a purchase needs, and
 * sends them to Haxe as a JSON array.
 */
public class SkuDetailsService extends Service implements SkuDetailsResponseListener {

    public List<String> productIds;

    public SkuDetailsService(BillingManager billingManager, List<String> productIds) {
        super(billingManager);

        this.productIds = productIds;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
            onServiceError();
            return;
        }

        // Each entry is already JSON text, so joining with commas inside brackets builds the array
        // without reparsing. For gold and gems this gives [{gold…},{gems…}], and an empty list
        // gives [].
        List<String> detailsJson = new ArrayList<String>();
        for (SkuDetails skuDetails : skuDetailsList) {
            Iap.skuDetailsMap.put(skuDetails.getSku(), skuDetails);
            detailsJson.add(skuDetails.getOriginalJson());
        }

        callHaxe1("onProductDetailsReceived", "[" + TextUtils.join(",", detailsJson) + "]");
    }

    @Override
    public void onServiceError() {
        callHaxe0("onProductDetailsFailed");
    }

    @Override
    public void start() {
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(productIds)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        getBillingClient().querySkuDetailsAsync(skuDetailsParams, this);
    }
}
