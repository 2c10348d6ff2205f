/*
 * Checks that the SDK's analytics calls reach the Facebook and Firebase loggers, and that Adjust
 * is created at init, by matching recorded event strings. has() counts an event as found when any
 * single recorded string contains every given part, so the order of parameters inside a string
 * does not matter.
 */
package com.talvavia.dysdk;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvavia.dysdk.entity.PayParams;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AnalyticsTest extends SdkTestBase {

    private static boolean has(List<String> received, String... parts) {
        return received.stream().anyMatch(event -> {
            for (String part : parts) {
                if (!event.contains(part)) return false;
            }
            return true;
        });
    }

    @Test
    public void uploadsReachBothServicesAfterInit() {
        ShunbDySdk sdk = ShunbDySdk.getInstance();
        // Before initSdk the upload reaches neither logger.
        sdk.uploadAchievedLevel("7");
        assertTrue(AppEventsLogger.RECEIVED.isEmpty() && FirebaseAnalytics.RECEIVED.isEmpty());

        // The Adjust app token is set before init. Init then records the config as token,
        // environment and log level, which the contains check matches by its first two words.
        sdk.getEvents().setAdjustAppToken("app-token");
        init();
        assertTrue(has(Adjust.RECEIVED, "create app-token production"));
        sdk.uploadAchievedLevel("7");
        sdk.uploadCompletedTutorial("t1", "intro", false);
        sdk.uploadSpentCredits("gold", "sword", "weapons", 3);
        sdk.uploadUnlockedAchievement("a9");
        sdk.uploadViewedContent("skin", "s2", "red skin", PayParams.Currency.EUR, 1.5);
        // Facebook records print the summed value after the event name as a double. For example, 3
        // credits show as "3.0" and the 1.5 view as "1.5", while Firebase carries the amount as
        // value=.
        assertTrue(has(AppEventsLogger.RECEIVED, "fb_mobile_level_achieved", "fb_level=7"));
        assertTrue(has(AppEventsLogger.RECEIVED, "fb_mobile_tutorial_completion", "fb_success=0", "fb_content_id=t1"));
        assertTrue(has(AppEventsLogger.RECEIVED, "fb_mobile_spent_credits 3.0", "fb_content_id=sword", "fb_description=gold"));
        assertTrue(has(AppEventsLogger.RECEIVED, "fb_mobile_achievement_unlocked", "a9"));
        assertTrue(has(AppEventsLogger.RECEIVED, "fb_mobile_content_view 1.5", "fb_currency=EUR", "fb_content_id=s2"));
        assertTrue(has(FirebaseAnalytics.RECEIVED, "level_up", "level_name=7"));
        assertTrue(has(FirebaseAnalytics.RECEIVED, "tutorial_complete", "success=false", "tutorial_id=t1"));
        assertTrue(has(FirebaseAnalytics.RECEIVED, "spend_virtual_currency", "value=3.0", "virtual_currency_name=gold"));
        assertTrue(has(FirebaseAnalytics.RECEIVED, "unlock_achievement", "achievement_id=a9"));
        assertTrue(has(FirebaseAnalytics.RECEIVED, "view_item", "currency=EUR", "value=1.5", "item_id=s2"));
    }

    @Test
    public void revenueAndTrackingControlsReachBothServices() {
        init();
        ShunbDySdkImp imp = ShunbDySdkImp.getInstance();
        imp.trackRevenue(PayParams.Currency.USD, 4.99);
        imp.trackRevenueAmount(2.5, PayParams.Currency.HKD);
        assertTrue(has(AppEventsLogger.RECEIVED, "purchase 4.99 USD"));
        assertTrue(has(AppEventsLogger.RECEIVED, "purchase 2.5 HKD"));
        assertTrue(has(FirebaseAnalytics.RECEIVED, "purchase", "value=4.99", "currency=USD"));

        // While tracking is stopped, level 8 reaches neither logger; after resumeTracking, level 9
        // reaches both.
        imp.stopTracking();
        imp.trackLevel("8");
        assertTrue(!has(AppEventsLogger.RECEIVED, "fb_level=8") && !has(FirebaseAnalytics.RECEIVED, "level_name=8"));
        imp.resumeTracking();
        imp.trackLevel("9");
        assertTrue(has(AppEventsLogger.RECEIVED, "fb_level=9") && has(FirebaseAnalytics.RECEIVED, "level_name=9"));
        imp.flushTracking();
        imp.resetTracking();
        // The flush is second to last, so exactly one Facebook record follows it; the reset also
        // reaches Firebase's resetAnalyticsData.
        assertEquals("flush", AppEventsLogger.RECEIVED.get(AppEventsLogger.RECEIVED.size() - 2));
        assertTrue(FirebaseAnalytics.RECEIVED.contains("resetAnalyticsData"));
    }
}
