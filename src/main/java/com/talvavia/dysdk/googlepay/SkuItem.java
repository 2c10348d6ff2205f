/*
 * Parses one product-details JSON string from the billing service and keeps only its productId; a
 * missing key or malformed text throws JSONException.
 */
package com.talvavia.dysdk.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌商品详情，由 getSkuDetails 返回的 JSON 解析
 */
public class SkuItem {
    private final String productId;

    public SkuItem(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        productId = object.getString("productId");
    }

    public String getProductId() {
        return productId;
    }
}
