/*
 * Wraps a bound connection to the Play billing service at API version 3. connect must run first:
 * it binds, and its ServiceConnection stores the binder in service and updates status, and every
 * later call reads that field. Queries and consumption each run on a new thread and turn the
 * bundle's response code into a Result whose text comes from BillingHelper, delivered on the main
 * thread or the worker as asked. launchPurchase runs on the caller's thread, reports only
 * failures, and the purchase outcome returns to the activity's onActivityResult under its
 * requestCode.
 */
package com.talvavia.dysdk.googlepay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.talvavia.dysdk.entity.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 连接谷歌的应用内支付服务（In-app Billing v3），查询、消耗和购买商品
 */
public class GooglePayManager {

    /**
     * Starts as UNCONNECT and is changed only by connect, the binder callbacks and disconnect.
     */
    public enum Status {
        SERVICE_CONNECT_STATUS_UNCONNECT, SERVICE_CONNECT_STATUS_CONNECTING, SERVICE_CONNECT_STATUS_SECCUSS,
        SERVICE_CONNECT_STATUS_FAIL, SERVICE_CONNECT_STATUS_DISCONNECTED
    }

    public interface Callback<T> {
        void onResult(T result);
    }

    /**
     * Body handed to runQuery; any exception it throws becomes the callback's result instead of
     * escaping the worker thread.
     */
    private interface Query<T> {
        Result<T> run() throws Exception;
    }

    private static final int API_VERSION = 3;

    private final BillingHelper billingHelper;
    private final String packageName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the binder callbacks write it on the main thread while queries read it on
     * worker threads; null before connecting and after a disconnect.
     */
    private volatile IInAppBillingService service;
    /**
     * Kept so disconnect can unbind the same connection; null until connect has run.
     */
    private ServiceConnection connection;
    private Status status = Status.SERVICE_CONNECT_STATUS_UNCONNECT;

    public GooglePayManager(Activity activity) {
        billingHelper = new BillingHelper(activity);
        packageName = activity.getPackageName();
    }

    public void connect(Activity activity, final Callback<Status> callback) {
        // The outcome arrives later through the ServiceConnection, or at once below if the bind is
        // refused.
        status = Status.SERVICE_CONNECT_STATUS_CONNECTING;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // asInterface gives null for a null binder, which is reported as FAIL.
                status = service == null ? Status.SERVICE_CONNECT_STATUS_FAIL : Status.SERVICE_CONNECT_STATUS_SECCUSS;
                callback.onResult(status);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                status = Status.SERVICE_CONNECT_STATUS_DISCONNECTED;
            }
        };
        Intent intent = new Intent(BillingHelper.BIND_ACTION).setPackage(BillingHelper.PLAY_PACKAGE);
        // When bindService returns false no connection callback follows, so FAIL is reported
        // synchronously here.
        if (!activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            status = Status.SERVICE_CONNECT_STATUS_FAIL;
            callback.onResult(status);
        }
    }

    public Status getStatus() {
        return status;
    }

    public void disconnect(Activity activity) {
        // Requires an earlier connect, since it unbinds the connection created there.
        activity.unbindService(connection);
        service = null;
        status = Status.SERVICE_CONNECT_STATUS_DISCONNECTED;
    }

    public boolean isInAppSupported() {
        return isSupported("inapp");
    }

    public boolean isSubscriptionSupported() {
        return isSupported("subs");
    }

    private boolean isSupported(String type) {
        try {
            // Response code 0 is OK; any other code, a null service or a RemoteException reads as
            // unsupported.
            return service != null && service.isBillingSupported(API_VERSION, packageName, type) == 0;
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * @param onMain true to get the callback on the main thread
     */
    public void querySkuDetails(Activity activity, final String productId, final String type, boolean onMain,
                                Callback<Result<ArrayList<SkuItem>>> callback) {
        runQuery(onMain, callback, new Query<ArrayList<SkuItem>>() {
            @Override
            public Result<ArrayList<SkuItem>> run() throws Exception {
                Bundle skus = new Bundle();
                // Only the one requested id is sent, so the result holds at most details for that
                // product.
                skus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(Collections.singletonList(productId)));
                Bundle bundle = service.getSkuDetails(API_VERSION, packageName, type, skus);
                ArrayList<SkuItem> items = new ArrayList<>();
                List<String> details = bundle.getStringArrayList("DETAILS_LIST");
                // A missing DETAILS_LIST leaves the list empty, and with code 0 that is still a
                // successful result.
                for (int i = 0; details != null && i < details.size(); i++) {
                    items.add(new SkuItem(details.get(i)));
                }
                // Bundle.getInt yields 0 when RESPONSE_CODE is absent, so a bundle without it
                // counts as success.
                return result(bundle.getInt("RESPONSE_CODE"), items);
            }
        });
    }

    /**
     * The owned, not yet consumed purchases of this product.
     *
     * @param onMain true to get the callback on the main thread
     */
    public void queryPurchases(Activity activity, final String productId, final String type, boolean onMain,
                               Callback<Result<OwnedPurchases>> callback) {
        runQuery(onMain, callback, new Query<OwnedPurchases>() {
            @Override
            public Result<OwnedPurchases> run() throws Exception {
                // No continuation token is passed, so only the first page of purchases the service
                // returns is read.
                Bundle bundle = service.getPurchases(API_VERSION, packageName, type, null);
                ArrayList<PurchaseItem> purchases = new ArrayList<>();
                List<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                for (int i = 0; data != null && i < data.size(); i++) {
                    PurchaseItem item = new PurchaseItem(data.get(i));
                    // Purchases of other products are skipped; a record missing productId or
                    // purchaseToken throws and fails the whole query.
                    if (productId.equals(item.getProductId())) {
                        purchases.add(item);
                    }
                }
                return result(bundle.getInt("RESPONSE_CODE"), new OwnedPurchases(purchases));
            }
        });
    }

    /**
     * The callback, on the main thread, gets the items that were consumed.
     */
    public void consumePurchases(final ArrayList<PurchaseItem> purchases, Callback<Result<ArrayList<PurchaseItem>>> callback) {
        runQuery(true, callback, new Query<ArrayList<PurchaseItem>>() {
            @Override
            public Result<ArrayList<PurchaseItem>> run() throws Exception {
                ArrayList<PurchaseItem> consumed = new ArrayList<>();
                for (PurchaseItem item : purchases) {
                    // A nonzero code leaves the item out of the list; a RemoteException ends the
                    // loop and the callback gets the exception result instead of the partial list.
                    if (service.consumePurchase(API_VERSION, packageName, item.getPurchaseToken()) == 0) {
                        consumed.add(item);
                    }
                }
                // The code is 0 even when some items were not consumed, so compare the returned
                // list with the input to find those still owned.
                return result(0, consumed);
            }
        });
    }

    /**
     * Starts Google Play's buy screen for result with requestCode. The callback is called only when
     * the screen cannot be started.
     */
    public void launchPurchase(Activity activity, String productId, String type, String developerPayload, int requestCode,
                               Callback<Result<String>> callback) {
        try {
            // If connect has not succeeded, service is null and the NullPointerException lands in
            // the catch below.
            Bundle bundle = service.getBuyIntent(API_VERSION, packageName, productId, type, developerPayload);
            int code = bundle.getInt("RESPONSE_CODE");
            PendingIntent buyIntent = bundle.getParcelable("BUY_INTENT");
            // A 0 code without BUY_INTENT is reported as 6, which BillingHelper names ERROR; a
            // code such as 7 passes through as ITEM_ALREADY_OWNED.
            if (code != 0 || buyIntent == null) {
                callback.onResult(this.<String>result(code == 0 ? 6 : code, null));
                return;
            }
            // From here the result goes to the activity's onActivityResult with requestCode, never
            // to callback.
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            callback.onResult(new Result<String>().setMsgFromException(e));
        }
    }

    /**
     * Example: code 1 gives success false, code "1" and the text of the USER_CANCELED resource.
     */
    private <T> Result<T> result(int code, T data) {
        Result<T> result = new Result<>();
        result.setSeccuss(code == 0).setCode(String.valueOf(code)).setMsg(billingHelper.getResponseMessage(code));
        result.setData(data);
        return result;
    }

    // The query runs on its own thread; a failure comes back as an unsuccessful Result.
    private <T> void runQuery(final boolean onMain, final Callback<Result<T>> callback, final Query<T> query) {
        // Each call gets its own thread, so concurrent calls are neither queued nor ordered
        // against one another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result<T> result;
                try {
                    result = query.run();
                } catch (Exception e) {
                    result = new Result<>();
                    result.setMsgFromException(e);
                }
                final Result<T> answer = result;
                // With onMain false the callback runs on this worker thread and must not touch
                // views.
                if (!onMain) {
                    callback.onResult(answer);
                    return;
                }
                // Posting to mainHandler runs the callback on the main looper after the worker's
                // work is done.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(answer);
                    }
                });
            }
        }).start();
    }
}
