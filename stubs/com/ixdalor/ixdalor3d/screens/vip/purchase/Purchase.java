// Stand-in for the Play billing helper: a purchase of a SKU.
package com.ixdalor.ixdalor3d.screens.vip.purchase;

public class Purchase {
    private final String mSku;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * The SKU is taken as given here, while the Play billing helper's Purchase reads it from the
     * purchase JSON.
     */
    public Purchase(String sku, String originalJson, String signature) {
        mSku = sku;
        mOriginalJson = originalJson;
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
