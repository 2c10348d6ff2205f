/*
 * Stand-in for Facebook's deferred app link lookup, which no registry here serves. The deferred
 * link comes from the host that plays the install referrer (setDeferredLink); each fetch hands it
 * over once, as Facebook does on the first launch after an install.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public final class AppLinkData {
    private static Uri deferredLink;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static synchronized void setDeferredLink(Uri link) {
        deferredLink = link;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        Uri link;
        synchronized (AppLinkData.class) {
            link = deferredLink;
            deferredLink = null;
        }
        handler.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(link));
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
