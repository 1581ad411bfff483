package org.velritor.extension.iap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import org.velritor.extension.iap.service.ProcessPendingPurchasesService;
import org.velritor.extension.iap.service.PurchaseService;

/**
 * Owns the billing client and the app's public key, and routes purchase updates: to the purchase
 * in progress first, then to the pending purchases processing.
 */
public class BillingManager implements PurchasesUpdatedListener {

    public BillingClient billingClient;
    public String base64PublicKey;
    /**
     * The purchase in progress, until an update settles it.
     */
    public PurchaseService purchaseService;

    public BillingManager(Context context, String base64PublicKey) {
        this.base64PublicKey = base64PublicKey;

        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * Checks the store's SHA1withRSA signature of signedData against the Base64 X.509 public key
     * given to init; false for an empty key or signature, or one that cannot be read.
     */
    public boolean verifyValidSignature(String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }

        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));

            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    public void queryPendingPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                new ProcessPendingPurchasesService(BillingManager.this, billingResult, purchases).run();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (purchaseService != null && purchaseService.onPurchaseUpdated(billingResult, purchases)) {
            purchaseService = null;
            return;
        }

        new ProcessPendingPurchasesService(this, billingResult, purchases).run();
    }
}
