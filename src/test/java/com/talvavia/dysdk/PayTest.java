/*
 * Exercises pay() from the game's side. pay() starts the next activity, and Google Play billing is
 * installed through Host with a PlayBilling binder. buy() then waits for the buy request or an
 * early finish, delivers Google Play's answer, and returns the newest PayResult. Covered are an
 * unpaid answer, repeated paid purchases, pay while logged out, the pay-version-4 chooser, and a
 * device without Google Play.
 */
package com.talvavia.dysdk;

import android.app.Activity;
import android.content.Intent;

import com.facebook.appevents.AppEventsLogger;
import com.talvavia.dysdk.entity.PayParams;
import com.talvavia.dysdk.entity.PayResult;
import com.talvavia.dysdk.ui.activity.GooglePayActivity;
import com.talvavia.dysdk.ui.activity.PayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.PlayBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTestBase {

    /** Google Play switched to paid, which only a test may do. */
    static class PaidBilling extends PlayBilling {
        PaidBilling() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected boolean pays() {
            return true;
        }
    }

    private final PayParams params = new PayParams().setProductId("gems_100").setProductName("100 gems")
            .setFee("0.99").setCurrency(PayParams.Currency.USD).setExt("order-7");

    private <T extends Activity> T pay(Class<T> opens) {
        ShunbDySdk.getInstance().pay(game, params, callbacks::add);
        // The activity start may come only after queued work, so the main looper runs until a
        // start is pending.
        Host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.launchNext(opens);
    }

    private PayResult buy(PlayBilling billing) {
        Activity activity = pay(GooglePayActivity.class);
        // Either the buy request was sent or the activity already finished; answerBuy needs the
        // request.
        Host.runUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null || activity.isFinishing());
        Host.answerBuy(activity, billing);
        Host.runUntil(activity::isFinishing);
        return last(PayResult.class);
    }

    private long purchasesTracked() {
        return AppEventsLogger.RECEIVED.stream().filter(e -> e.startsWith("purchase ")).count();
    }

    @Test
    public void unpaidGooglePlayEndsInCancelWithGameExt() {
        PlayBilling billing = new PlayBilling(RuntimeEnvironment.getApplication()).addProduct("gems_100", "$0.99");
        Host.installPlay(billing);
        initAndLogin();
        PayResult result = buy(billing);
        assertEquals(PayResult.Status.CANCEL, result.getStatus());
        assertEquals("order-7", result.getExtra());
        // A cancelled buy tracks no purchase in the Facebook logger.
        assertEquals(0, purchasesTracked());
    }

    @Test
    public void paidPurchaseIsVerifiedAndConsumedBeforeNextBuy() {
        PlayBilling billing = new PaidBilling().addProduct("gems_100", "$0.99");
        Host.installPlay(billing);
        initAndLogin();
        assertEquals(PayResult.Status.SECCUSS, buy(billing).getStatus());
        // One purchase remains owned after the first buy. A second buy of the same product still
        // succeeds, giving two successpay requests and two tracked purchases.
        assertEquals(1, billing.getPurchases(3, game.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());

        PayResult second = buy(billing);
        assertEquals(PayResult.Status.SECCUSS, second.getStatus());
        assertEquals("order-7", second.getExtra());
        assertEquals(2, server.requests.stream().filter("payment/google/successpay"::equals).count());
        assertEquals(2, purchasesTracked());
    }

    @Test
    public void notLoggedInShowsToastAndCallsNothing() {
        init();
        // Logged out, pay only shows the toast: the single request is init's, and the single
        // callback is the InitResult.
        ShunbDySdk.getInstance().pay(game, params, callbacks::add);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requests.size());
        assertEquals(1, callbacks.size());
    }

    @Test
    public void chooserOpensGooglePlayOrReportsCancel() {
        // Appid 2002 has pay version 4, so pay opens the PayActivity chooser. Its Google button
        // forwards the PayParams under "payParams", and its close button reports CANCEL.
        Host.setMetaData("shunbdy_appid", "2002");
        initAndLogin();
        Host.view(pay(PayActivity.class), "shunbdy_sdk_pay_google").performClick();
        Intent google = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GooglePayActivity.class.getName(), google.getComponent().getClassName());
        assertEquals("gems_100", ((PayParams) google.getParcelableExtra("payParams")).getProductId());

        Host.view(pay(PayActivity.class), "shunbdy_sdk_pay_close").performClick();
        assertEquals(PayResult.Status.CANCEL, last(PayResult.class).getStatus());
    }

    @Test
    public void withoutGooglePlayPayFails() {
        initAndLogin();
        // Without installPlay, GooglePayActivity reports FAIL with the not-supported message and
        // still sets an extra.
        pay(GooglePayActivity.class);
        PayResult result = last(PayResult.class);
        assertEquals(PayResult.Status.FAIL, result.getStatus());
        assertEquals("此设备不支持谷歌支付", result.getErrorMsg());
        assertNotNull(result.getExtra());
    }
}
