/*
 * Stand-in for Facebook's app events logger, which no registry here serves whole. It sends
 * nothing: what it receives is recorded in RECEIVED, so a run can show it.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<String>());

    public static void activateApp(Application application) {
        RECEIVED.add("activateApp");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void clearUserData() {
        RECEIVED.add("clearUserData");
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        RECEIVED.add(eventName + " " + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        RECEIVED.add("purchase " + purchaseAmount + " " + currency);
    }

    public void flush() {
        RECEIVED.add("flush");
    }
}
