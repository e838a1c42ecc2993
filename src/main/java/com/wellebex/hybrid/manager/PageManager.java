/*
 * Tracks the Activity that most recently resumed; because HybridApplication registers this
 * singleton, every Activity in the process updates it. Pausing or stopping leaves it set, so
 * getCurrentActivity can return an Activity no longer in front, and null only before any resume or
 * after that Activity is destroyed.
 */
package com.wellebex.hybrid.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the resumed Activity, told by the Application's lifecycle callbacks.
 */
public class PageManager implements Application.ActivityLifecycleCallbacks {
    private static final PageManager mInstance = new PageManager();
    private Activity mCurrentActivity;

    public static PageManager getInstance() {
        return mInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Identity check, so destroying an older Activity keeps a newer one: A resumes, B resumes,
        // A is destroyed, B stays current.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
