/*
 * Sets up process-wide state when the app starts: stores itself for getInstance, registers
 * PageManager for every Activity's lifecycle events, copies the app_id and three update URLs from
 * string resources into AppConfig, then starts push with a platform notification drawable.
 * getInstance returns null until onCreate has run.
 */
package com.wellebex.hybrid.manager;

import android.app.Application;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.pushgmu.HLPushManager;

/**
 * The container's Application: reads the settings, follows the Activities and starts push.
 */
public class HybridApplication extends Application {
    private static HybridApplication mInstance;

    public static HybridApplication getInstance() {
        return mInstance;
    }

    public PageManager getPageManager() {
        return PageManager.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerActivityLifecycleCallbacks(PageManager.getInstance());
        AppConfig.setConfig("app_id", getString(R.string.app_id));
        AppConfig.QII_MANIFEST_URL = getString(R.string.qii_manifest_url);
        AppConfig.QII_PATCH_URL = getString(R.string.qii_patch_url);
        AppConfig.QII_PATCH_URL_PART = getString(R.string.qii_patch_url_part);
        HLPushManager.getInstance(this);
        HLPushManager.initPushService(android.R.drawable.stat_notify_chat);
    }
}
