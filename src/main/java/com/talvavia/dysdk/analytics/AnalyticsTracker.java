/*
 * Sends game events to Facebook app events under Facebook's standard event names, with the same
 * methods as AnalyticsReporter. A local tracking flag gates every purchase and event log: stop
 * clears it, and start or resume set it. flush and reset go straight to the Facebook logger, and
 * init activates app events for the application.
 */
package com.talvavia.dysdk.analytics;

import android.app.Application;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.talvavia.dysdk.entity.PayParams;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * 把统计事件以 Facebook 的标准事件名交给 Facebook app events
 */
public class AnalyticsTracker {
    private final AppEventsLogger logger;
    /**
     * Starts true, so events are logged even before start is ever called.
     */
    private boolean tracking = true;

    public AnalyticsTracker(Application application) {
        logger = AppEventsLogger.newLogger(application);
    }

    public void init(Application application) {
        AppEventsLogger.activateApp(application);
    }

    public void start() {
        tracking = true;
    }

    public void resume() {
        tracking = true;
    }

    /**
     * Events are dropped until start or resume.
     */
    public void stop() {
        tracking = false;
    }

    public void flush() {
        logger.flush();
    }

    public void reset() {
        AppEventsLogger.clearUserData();
    }

    /**
     * BigDecimal.valueOf keeps the double's decimal text, so 0.99 stays 0.99. Currency.getInstance
     * takes the code from getValue, and every constant's code is a valid ISO 4217 code.
     */
    public void trackRevenue(PayParams.Currency currency, double amount) {
        if (tracking) {
            logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currency.getValue()));
        }
    }

    public void trackRevenueAmount(double amount, PayParams.Currency currency) {
        trackRevenue(currency, amount);
    }

    public void trackTutorial(String tutorialId, String tutorialName, boolean ifSuccess) {
        // Tutorial completion carries no amount, hence 0 as valueToSum; success is sent as 1 or 0.
        log("fb_mobile_tutorial_completion", 0, params("fb_content_id", tutorialId, "fb_description", tutorialName,
                "fb_success", ifSuccess ? "1" : "0"));
    }

    public void trackLevel(String level) {
        log("fb_mobile_level_achieved", 0, params("fb_level", level));
    }

    public void trackCreditsSpent(String virtualCurrencyName, String itemId, String itemCategory, double itemQuantity) {
        // Here itemQuantity is the valueToSum, and virtualCurrencyName goes out as fb_description.
        log("fb_mobile_spent_credits", itemQuantity, params("fb_content_type", itemCategory, "fb_content_id", itemId,
                "fb_description", virtualCurrencyName));
    }

    public void trackAchievement(String achievementId) {
        log("fb_mobile_achievement_unlocked", 0, params("fb_description", achievementId));
    }

    public void trackContentViewed(String contentType, String contentId, String contentName, PayParams.Currency currency, double contentValue) {
        log("fb_mobile_content_view", contentValue, params("fb_content_type", contentType, "fb_content_id", contentId,
                "fb_description", contentName, "fb_currency", currency.getValue()));
    }

    private void log(String eventName, double valueToSum, Bundle params) {
        if (tracking) {
            logger.logEvent(eventName, valueToSum, params);
        }
    }

    /**
     * A bundle of text parameters from key, value pairs.
     */
    static Bundle params(String... keyValues) {
        // keyValues must hold an even count, with keys at even indexes and each value right after
        // its key. For example, params("a","1","b","2") gives a=1 and b=2, while an odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return bundle;
    }
}
