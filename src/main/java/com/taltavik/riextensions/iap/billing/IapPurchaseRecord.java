/*
 * Keeps the raw JSON and signature alongside the parsed fields, since the signature covers
 * originalJson exactly. The constructor throws JSONException only when the text is not a JSON
 * object, and absent fields become empty strings or zero.
 */
package com.taltavik.riextensions.iap.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its signed JSON purchase data, read. sku and
 * productId both hold the data's "productId".
 */
public final class IapPurchaseRecord {
    public String itemType;
    public String orderId;
    public String packageName;
    public String productId;
    public String sku;
    public long purchaseTime;
    public int purchaseState;
    public String developerPayload;
    public String token;
    public String originalJson;
    public String signature;

    public IapPurchaseRecord(String p_itemType, String p_json, String p_signature) throws JSONException
    {
        itemType = p_itemType;
        originalJson = p_json;
        signature = p_signature;
        JSONObject o = new JSONObject(p_json);
        orderId = o.optString("orderId");
        packageName = o.optString("packageName");
        productId = o.optString("productId");
        // sku and productId always hold the same value.
        sku = productId;
        purchaseTime = o.optLong("purchaseTime");
        purchaseState = o.optInt("purchaseState");
        developerPayload = o.optString("developerPayload");
        // "token" is used when present, otherwise "purchaseToken", otherwise the empty string.
        token = o.optString("token", o.optString("purchaseToken"));
    }

    @Override
    public final String toString()
    {
        // Prints originalJson whole, including any token it contains.
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
