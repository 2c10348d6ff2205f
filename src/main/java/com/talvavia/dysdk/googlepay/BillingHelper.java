/*
 * Checks whether the device can take Play in-app billing and turns billing response codes into the
 * SDK's localized messages. Its two intent constants are package-visible because GooglePayManager
 * binds to the same service with them.
 */
package com.talvavia.dysdk.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talvavia.dysdk.model.ResNames;

/**
 * 谷歌支付的环境检查和返回码文字
 */
public class BillingHelper {
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String PLAY_PACKAGE = "com.android.vending";
    private static final String[] RESPONSE_NAMES = {"OK", "USER_CANCELED", "SERVICE_UNAVAILABLE",
            "BILLING_UNAVAILABLE", "ITEM_UNAVAILABLE", "DEVELOPER_ERROR", "ERROR", "ITEM_ALREADY_OWNED", "ITEM_NOT_OWNED"};

    private final Activity activity;

    public BillingHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Google Play is installed and offers the in-app billing service.
     */
    public boolean isGooglePlaySupported() {
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo(PLAY_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Both checks must pass: the store package is installed and at least one of its services
        // answers the bind action.
        return !pm.queryIntentServices(new Intent(BIND_ACTION).setPackage(PLAY_PACKAGE), 0).isEmpty();
    }

    /**
     * Codes outside 0-8 read as ERROR.
     */
    public String getResponseMessage(int code) {
        // Example: code 4 selects ITEM_UNAVAILABLE and reads the string resource
        // shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE; if that resource is missing,
        // getString throws.
        String name = code >= 0 && code < RESPONSE_NAMES.length ? RESPONSE_NAMES[code] : "ERROR";
        return ResNames.getInstance(activity).getString("shunbdy_sdk_msg_BILLING_RESPONSE_RESULT_" + name);
    }
}
