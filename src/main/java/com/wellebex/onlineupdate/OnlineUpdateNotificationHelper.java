/*
 * Builds and shows one-button and two-button AlertDialogs on an Activity. The parameter orders
 * differ: alert takes the message before the title, confirm takes the title first. confirm leaves
 * the dialog cancelable, so the back key can close it without either listener running, while alert
 * allows only its button.
 */
package com.wellebex.onlineupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class OnlineUpdateNotificationHelper {
    /**
     * A titled dialog with one button; it cannot be dismissed otherwise.
     */
    public static void alert(Activity activity, String message, DialogInterface.OnClickListener listener, String title, String buttonText) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, listener).setCancelable(false).show();
    }

    public static void confirm(Activity activity, String title, String message, String okText, DialogInterface.OnClickListener okListener,
                               String cancelText, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener).show();
    }
}
