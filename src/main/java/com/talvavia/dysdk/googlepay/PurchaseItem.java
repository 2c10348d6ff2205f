/*
 * Parses one purchase record's JSON, keeping the product id that queryPurchases filters on and the
 * token that consumePurchases sends back to the service.
 */
package com.talvavia.dysdk.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已购买的商品，由 INAPP_PURCHASE_DATA 的 JSON 解析
 */
public class PurchaseItem {
    private final String productId;
    private final String purchaseToken;

    /**
     * getString throws JSONException when either key is missing or the text is not JSON.
     */
    public PurchaseItem(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        productId = object.getString("productId");
        purchaseToken = object.getString("purchaseToken");
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
