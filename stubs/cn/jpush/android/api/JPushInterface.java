/*
 * Stand-in for the JPush Android SDK, which no registry here serves: a push service that issues a
 * registration id from the manifest's JPUSH_APPKEY and keeps alias, tags and the stopped state in
 * this process. It connects to nothing.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String registrationID = "";
    private static boolean stopped;
    private static String alias;
    private static final Set<String> tags = new HashSet<>();

    public static void setDebugMode(boolean debug) {
    }

    public static synchronized void init(Context context) {
        String appKey = null;
        try {
            appKey = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("JPUSH_APPKEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(appKey)) {
            registrationID = "";
        } else if (registrationID.isEmpty()) {
            // A random id is issued at once here, unlike the JPush SDK, which gives an id only
            // after registering with its server.
            registrationID = Long.toHexString(new SecureRandom().nextLong());
        }
    }

    public static String getRegistrationID(Context context) {
        return registrationID;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> oldTags) {
        tags.removeAll(oldTags);
    }

    public static void cleanTags(Context context, int sequence) {
        tags.clear();
    }

    /**
     * Does nothing here; the SDK reports the tags later through its receiver.
     */
    public static void getAllTags(Context context, int sequence) {
    }
}
