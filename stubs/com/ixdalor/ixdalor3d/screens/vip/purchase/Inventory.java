// Stand-in for the Play billing helper: the SKU details and purchases of a store account.
package com.ixdalor.ixdalor3d.screens.vip.purchase;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
