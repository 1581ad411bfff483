package org.velritor.extension.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game is told of a purchase: enough to consume it, and its state, since pending
 * purchases are reported as completed too.
 */
public class Purchase {

    public String orderId;
    public String productId;
    public String purchaseToken;
    public int purchaseState;

    public void updateFrom(com.android.billingclient.api.Purchase purchase) {
        orderId = purchase.getOrderId();
        productId = purchase.getSkus().get(0);
        purchaseToken = purchase.getPurchaseToken();
        purchaseState = purchase.getPurchaseState();
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("productId", productId);
            jsonObject.put("purchaseToken", purchaseToken);
            jsonObject.put("purchaseState", purchaseState);
        } catch (JSONException e) {
            // Only thrown for a null key, which these are not.
        }
        return jsonObject;
    }
}
