/*
 * Server reply for a created Google order. parse fills productId, itemType and developerPayload
 * from the data keys product_id, item_type and developer_payload, and leaves the field null when
 * its key is absent.
 */
package com.talvavia.dysdk.business.model;

import com.talvavia.dysdk.annotation.ConfigKey;

/**
 * 服务端创建的谷歌订单
 */
public class CheckResponse extends BaseResponse {
    @ConfigKey("product_id")
    private String productId;
    @ConfigKey("item_type")
    private String itemType;
    @ConfigKey("developer_payload")
    private String developerPayload;

    public String getProductId() {
        return productId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
