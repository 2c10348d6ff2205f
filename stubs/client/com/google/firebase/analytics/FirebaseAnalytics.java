/*
 * Stand-in for Firebase Analytics, which no registry here serves. It sends nothing: the events it
 * receives while collection is enabled are recorded in RECEIVED, so a run can show them.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    public static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<String>());

    private boolean collectionEnabled = true;

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            RECEIVED.add(name + " " + params);
        }
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void resetAnalyticsData() {
        RECEIVED.add("resetAnalyticsData");
    }
}
