package com.android.billingclient.api;

/**
 * Stand-in for the billing library's purchase flow request. The stand-in's flow ends with the
 * user not paying whatever is asked, so the setters keep nothing.
 */
public final class BillingFlowParams {

    private BillingFlowParams() { }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
