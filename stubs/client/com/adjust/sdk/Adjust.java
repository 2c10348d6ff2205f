/*
 * Stand-in for the Adjust attribution SDK, which no registry here serves. It sends nothing: it
 * records the session and the events it receives in RECEIVED, so a run can show them.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Adjust {
    public static final List<String> RECEIVED = Collections.synchronizedList(new ArrayList<String>());

    private Adjust() {
    }

    public static void onCreate(AdjustConfig config) {
        RECEIVED.add("create " + config);
    }

    public static void onResume() {
        RECEIVED.add("resume");
    }

    public static void onPause() {
        RECEIVED.add("pause");
    }

    public static void trackEvent(AdjustEvent event) {
        RECEIVED.add("event " + event);
    }
}
