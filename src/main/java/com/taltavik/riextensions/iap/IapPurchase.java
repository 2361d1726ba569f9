/*
 * Holds one purchase as plain public fields, filled once by the constructor and never checked.
 * toString prints every field except token and record, so logging a purchase this way leaves its
 * token out.
 */
package com.taltavik.riextensions.iap;

/**
 * A purchase as the extension layer hands it to the game. record is the billing helper's
 * IapPurchaseRecord that it was made from.
 */
public final class IapPurchase {
    public String packageName;
    public String productId;
    public long purchaseTime;
    public int purchaseStatus;
    public String developerPayload;
    public String orderId;
    public String token;
    public Object record;
    /**
     * Each argument goes unchanged to the field of the same name, and nulls are kept as given.
     */
    public IapPurchase(String p_packageName, String p_productId, long p_purchaseTime, int p_purchaseStatus, String p_developerPayload, String p_orderId, String p_token, Object p_record)
    {
        packageName = p_packageName;
        productId = p_productId;
        purchaseTime = p_purchaseTime;
        purchaseStatus = p_purchaseStatus;
        developerPayload = p_developerPayload;
        orderId = p_orderId;
        token = p_token;
        record = p_record;
    }
    @Override
    public final String toString()
    {
        return "IAPPurchase [packageName=" + packageName + ", productId=" + productId + ", purchaseTime=" + purchaseTime + ", purchaseStatus=" + purchaseStatus + ", developerPayload=" + developerPayload + ", orderId=" + orderId + "]";
    }
}
