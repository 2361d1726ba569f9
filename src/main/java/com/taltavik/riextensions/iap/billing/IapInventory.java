package com.taltavik.riextensions.iap.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * What IabHelper.queryInventory found: product details and owned purchases, by product id.
 */
public final class IapInventory {
    public Map<String, IapSkuDetails> skuDetails = new HashMap<String, IapSkuDetails>();
    public Map<String, IapPurchaseRecord> purchases = new HashMap<String, IapPurchaseRecord>();
}
