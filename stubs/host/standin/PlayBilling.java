/*
 * Stand-in for Google Play's in-app billing service (version 3), the store's side of a purchase,
 * which can't be had here. It keeps products, owned purchases and consumption, and hands out a buy
 * intent. As shipped it answers unpaid: finishBuy() reports the purchase as cancelled. Only a
 * subclass among the tests, overriding pays(), makes it complete a purchase.
 */
package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the billing calls from products kept by sku and purchases kept by token, all in memory.
 * getBuyIntent records the pending buy, and finishBuy() later turns it into an owned purchase.
 */
public class PlayBilling extends IInAppBillingService.Stub {
    private final Context context;
    private final Map<String, String> prices = new HashMap<>();          // sku -> price
    private final Map<String, JSONObject> owned = new LinkedHashMap<>(); // purchase token -> purchase
    private String[] pendingBuy;                                          // package, sku, payload

    public PlayBilling(Context context) {
        this.context = context;
    }

    public PlayBilling addProduct(String sku, String price) {
        prices.put(sku, price);
        return this;
    }

    protected boolean pays() {
        return false;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only API 3 with type inapp gets 0 here; subscriptions and other versions get 3, whereas
        // Play can report subscriptions as supported.
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                details.add(json("productId", sku, "type", type, "price", prices.get(sku)).toString());
            }
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        boolean isOwned = false;
        for (JSONObject purchase : owned.values()) {
            isOwned |= sku.equals(purchase.optString("productId"));
        }
        Bundle bundle = response(!prices.containsKey(sku) ? 4 : isOwned ? 7 : 0);
        if (bundle.getInt("RESPONSE_CODE") == 0) {
            pendingBuy = new String[]{packageName, sku, developerPayload};
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                    new Intent("standin.BUY").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
        }
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
        // type and continuationToken are ignored, and every owned purchase comes back in one page,
        // never with the INAPP_CONTINUATION_TOKEN that Play may send.
        for (JSONObject purchase : owned.values()) {
            skus.add(purchase.optString("productId"));
            data.add(purchase.toString());
            signatures.add(sign(purchase.toString()));
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    /**
     * The buy screen's answer to the last buy intent, as Google Play returns it: RESPONSE_CODE 0 with
     * the purchase when paid, else RESPONSE_CODE 1 (user cancelled).
     */
    public synchronized Intent finishBuy() {
        Intent result = new Intent();
        if (!pays() || pendingBuy == null) {
            return result.putExtra("RESPONSE_CODE", 1);
        }
        String token = UUID.randomUUID().toString();
        // Every field is put as a string here, purchaseState included, whereas Play sends
        // purchaseState as a number and also adds purchaseTime.
        JSONObject purchase = json("orderId", "GPA." + token.substring(0, 8), "packageName", pendingBuy[0],
                "productId", pendingBuy[1], "purchaseState", "0", "developerPayload", pendingBuy[2], "purchaseToken", token);
        owned.put(token, purchase);
        pendingBuy = null;
        return result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
                .putExtra("INAPP_DATA_SIGNATURE", sign(purchase.toString()));
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static JSONObject json(String... keyValues) {
        try {
            JSONObject object = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put(keyValues[i], keyValues[i + 1]);
            }
            return object;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // A digest stands in for Google's RSA signature, which only Google's key can make.
    private static String sign(String data) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
