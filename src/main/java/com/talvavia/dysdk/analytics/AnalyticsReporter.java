/*
 * Sends game events to Firebase Analytics under Firebase's event names, with the same method set
 * as AnalyticsTracker. start, resume and stop switch Firebase's own collection flag rather than
 * keeping local state, and reset clears Firebase's stored analytics data. Each track method builds
 * its Bundle with AnalyticsTracker.params, and for amounts it adds a double under value.
 */
package com.talvavia.dysdk.analytics;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvavia.dysdk.entity.PayParams;

import static com.talvavia.dysdk.analytics.AnalyticsTracker.params;

/**
 * 把统计事件以 Firebase 的标准事件名交给 Firebase Analytics
 */
public class AnalyticsReporter {
    private final FirebaseAnalytics analytics;

    public AnalyticsReporter(Application application) {
        analytics = FirebaseAnalytics.getInstance(application);
    }

    public void start() {
        analytics.setAnalyticsCollectionEnabled(true);
    }

    public void resume() {
        analytics.setAnalyticsCollectionEnabled(true);
    }

    public void stop() {
        analytics.setAnalyticsCollectionEnabled(false);
    }

    /**
     * Firebase sends its events on its own schedule and offers no flush.
     */
    public void flush() {
    }

    public void reset() {
        analytics.resetAnalyticsData();
    }

    /**
     * Example: trackRevenue(USD, 0.99) logs purchase with currency USD and value 0.99.
     */
    public void trackRevenue(PayParams.Currency currency, double amount) {
        analytics.logEvent("purchase", withValue(params("currency", currency.getValue()), amount));
    }

    /**
     * Same as trackRevenue, with the arguments in the other order.
     */
    public void trackRevenueAmount(double amount, PayParams.Currency currency) {
        trackRevenue(currency, amount);
    }

    public void trackTutorial(String tutorialId, String tutorialName, boolean ifSuccess) {
        // success is sent as the text true or false, whereas AnalyticsTracker sends 1 or 0.
        analytics.logEvent("tutorial_complete", params("tutorial_id", tutorialId, "tutorial_name", tutorialName,
                "success", String.valueOf(ifSuccess)));
    }

    public void trackLevel(String level) {
        analytics.logEvent("level_up", params("level_name", level));
    }

    /**
     * itemId goes out as item_name, and itemQuantity goes out as value.
     */
    public void trackCreditsSpent(String virtualCurrencyName, String itemId, String itemCategory, double itemQuantity) {
        analytics.logEvent("spend_virtual_currency", withValue(params("virtual_currency_name", virtualCurrencyName,
                "item_name", itemId, "item_category", itemCategory), itemQuantity));
    }

    public void trackAchievement(String achievementId) {
        analytics.logEvent("unlock_achievement", params("achievement_id", achievementId));
    }

    public void trackContentViewed(String contentType, String contentId, String contentName, PayParams.Currency currency, double contentValue) {
        analytics.logEvent("view_item", withValue(params("content_type", contentType, "item_id", contentId,
                "item_name", contentName, "currency", currency.getValue()), contentValue));
    }

    /**
     * Adds the amount as a double under value and returns the same bundle, so it can wrap a params
     * call inline.
     */
    private static Bundle withValue(Bundle params, double value) {
        params.putDouble("value", value);
        return params;
    }
}
