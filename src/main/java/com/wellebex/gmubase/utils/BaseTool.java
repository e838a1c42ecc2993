/*
 * Reads the installed app's versionName and compares dotted version strings numerically.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;

public class BaseTool {
    public static String getAppVersionNumber(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Compares dotted version numbers part by part: below 0 when the first is older, 0 when equal.
     */
    public static long compareVersion(String first, String second) {
        // A missing part counts as 0, so "1.2" equals "1.2.0"; the result is the difference of the
        // first unequal parts, e.g. "1.2.0" against "1.10.0" gives 2 - 10 = -8.
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? Long.parseLong(a[i].trim()) : 0;
            long y = i < b.length ? Long.parseLong(b[i].trim()) : 0;
            if (x != y) {
                return x - y;
            }
        }
        return 0;
    }
}
