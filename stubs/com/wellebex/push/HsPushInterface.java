/*
 * Stand-in for the Wellebex push SDK: it never connects to the server it is given. init issues a
 * registration id for the app key and device, and the service's stopped state is kept here.
 */
package com.wellebex.push;

import android.content.Context;
import android.text.TextUtils;

public class HsPushInterface {
    private static HsPushInterface mInstance;
    private String registerId;
    private int notificationIcon;
    private boolean stopped;

    public static synchronized HsPushInterface getInstall(Context context) {
        if (mInstance == null) {
            mInstance = new HsPushInterface();
        }
        return mInstance;
    }

    public void init(String appKey, String deviceId, String server) {
        registerId = TextUtils.isEmpty(appKey) ? null : appKey + "-" + deviceId;
        stopped = false;
    }

    public void setNotificationIcon(int resId) {
        notificationIcon = resId;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void stopService() {
        stopped = true;
    }

    public void startService() {
        stopped = false;
    }

    public boolean isPushStoped() {
        return stopped;
    }
}
