package com.android.billingclient.api;

/**
 * Stand-in for the billing library's acknowledgement request. The stand-in store owns nothing to
 * acknowledge, so the setter keeps nothing.
 */
public final class AcknowledgePurchaseParams {

    private AcknowledgePurchaseParams() { }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
