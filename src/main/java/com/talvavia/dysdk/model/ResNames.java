/*
 * Resolves the SDK's string, layout and view ids by resource name at run time through
 * Resources.getIdentifier in the application's own package, on every call.
 */
package com.talvavia.dysdk.model;

import android.content.Context;

/**
 * 按名称查找sdk的资源
 */
public final class ResNames {
    private final Context context;

    private ResNames(Context context) {
        // Holding the application context keeps an instance made from an Activity from holding
        // that Activity.
        this.context = context.getApplicationContext();
    }

    public static ResNames getInstance(Context context) {
        // A new instance per call; nothing is cached.
        return new ResNames(context);
    }

    public String getString(String name) {
        return context.getString(getStringId(name));
    }

    public int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public int getViewId(String name) {
        return getIdentifier(name, "id");
    }

    private int getIdentifier(String name, String type) {
        // getIdentifier returns 0 for an unknown name, so getString then throws
        // Resources.NotFoundException and a 0 layout or view id fails where it is used.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
