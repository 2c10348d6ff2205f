/*
 * Reads text values from the app's manifest meta-data. Three public getters each pass one fixed
 * key to a private lookup, which returns the value as a string or an empty string.
 */
package com.talvavia.dysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取游戏在 AndroidManifest.xml 中配置的 meta-data
 */
public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    public static String getCpId(Context context) {
        return getMetaData(context, "shunbdy_cpid");
    }

    public static String getAppId(Context context) {
        return getMetaData(context, "shunbdy_appid");
    }

    /**
     * sdk服务端地址
     */
    public static String getServerUrl(Context context) {
        return getMetaData(context, "shunbdy_server_url");
    }

    // A number in android:value is stored as an Integer, so every value is read as text.
    private static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing bundle, an absent key or an unknown package all end at the empty-string
            // return, so callers get "" and never null.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
