/*
 * Reads one product's JSON with opt getters, so missing fields become empty strings. Only text
 * that is not a JSON object throws.
 */
package com.taltavik.riextensions.iap.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the billing service describes it (one entry of getSkuDetails' DETAILS_LIST).
 */
public final class IapSkuDetails {
    public String productId;
    public String price;
    public String currencyCode;
    public String title;
    public String description;

    public IapSkuDetails(String p_json) throws JSONException
    {
        JSONObject o = new JSONObject(p_json);
        productId = o.optString("productId");
        price = o.optString("price");
        currencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }
}
