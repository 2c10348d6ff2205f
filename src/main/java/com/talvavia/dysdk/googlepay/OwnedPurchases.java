/*
 * Carries the purchases queryPurchases kept for one product; the list is stored and returned as
 * given, without a copy.
 */
package com.talvavia.dysdk.googlepay;

import java.util.ArrayList;

/**
 * 某个商品已购买且未消耗的记录
 */
public class OwnedPurchases {
    private final ArrayList<PurchaseItem> purchases;

    public OwnedPurchases(ArrayList<PurchaseItem> purchases) {
        this.purchases = purchases;
    }

    public ArrayList<PurchaseItem> getPurchases() {
        return purchases;
    }
}
