package com.android.billingclient.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the billing library's product details: the product id and its type.
 */
public class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        Map<String, String> json = new HashMap<String, String>();
        json.put("productId", sku);
        json.put("type", type);
        return new JSONObject(json).toString();
    }
}
