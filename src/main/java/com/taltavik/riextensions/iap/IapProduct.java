/*
 * Plain holder for one store product as built by getProductInfo: title, id, description, price,
 * currency and an optional purchase, with a readable toString for logging.
 */
package com.taltavik.riextensions.iap;

public final class IapProduct {
    public String  name;
    public String productId;
    public String description;
    public String price;
    public String currencyCode;
    /**
     * Null when the inventory held no purchase record for this product.
     */
    public IapPurchase purchases;
    public IapProduct(String p_name, String p_productId, String p_description,String p_price, String p_currencyCode, IapPurchase p_purchase)
    {
        name = p_name;
        productId = p_productId;
        description = p_description;
        price = p_price;
        currencyCode = p_currencyCode;
        purchases = p_purchase;
    }
    @Override
    public final String toString()
    {
        return "IAPProduct [name=" + name + ", productId=" + productId + ", description=" + description + ", price=" + price + ", currencyCode=" + currencyCode + ", purchases=" + purchases + "]";
    }
}
