/*
 * Keeps app-wide settings in static state: three update URL fields plus a string map, where
 * getConfig gives null for a key never set. HybridApplication.onCreate fills them, so reads made
 * before it runs find nothing.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.hybrid.manager.HybridApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app's settings, filled from res/values/strings.xml when the app starts.
 */
public class AppConfig {
    public static String QII_MANIFEST_URL;
    public static String QII_PATCH_URL;
    public static String QII_PATCH_URL_PART;
    private static final Map<String, String> mConfig = new HashMap<>();

    public static String getAppId() {
        return getConfig("app_id");
    }

    public static void setConfig(String key, String value) {
        mConfig.put(key, value);
    }

    public static String getConfig(String key) {
        return mConfig.get(key);
    }

    /**
     * A UUID made on first use and kept in the app's preferences.
     */
    public static synchronized String getDeviceUUID() {
        // Needs HybridApplication.onCreate to have run; apply() updates the in-memory preferences
        // at once, so the next call reads this UUID back instead of making another.
        SharedPreferences sp = HybridApplication.getInstance().getSharedPreferences("appconfig", Context.MODE_PRIVATE);
        String uuid = sp.getString("device_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }
}
