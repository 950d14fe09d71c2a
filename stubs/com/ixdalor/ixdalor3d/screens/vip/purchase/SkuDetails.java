// Stand-in for the Play billing helper: a SKU's price as the store shows it.
package com.ixdalor.ixdalor3d.screens.vip.purchase;

public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;

    /**
     * Each field is taken as given here, while the Play billing helper's SkuDetails parses them
     * from the store's JSON.
     */
    public SkuDetails(String sku, String price, long priceAmountMicros, String priceCurrencyCode) {
        mSku = sku;
        mPrice = price;
        mPriceAmountMicros = priceAmountMicros;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
