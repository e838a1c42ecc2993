/*
 * Replays a script of host actions against the app under Robolectric and prints what each
 * produces. Every non-blank line not starting with # is one step: ok or cancel answers the
 * password dialog, update starts the app version check, press clicks a dialog button by its text,
 * push broadcasts a message, and anything else is a plugin call SERVICE ACTION [JSON]. After each
 * step it prints new plugin results, the latest toast, new dialogs and started intents. A uuid
 * found in a result's data replaces ${uuid} in later lines.
 */
package com.wellebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.onlineupdate.OnlineUpdateManager;
import com.wellebex.pushgmu.HLPushManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: one app run under Robolectric that feeds the lines of the file named by -Dlines to
 * the app as its host would (see README), printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * How many results, toasts and dialogs were already printed, so each step reports only new
     * ones.
     */
    private int results, toasts, dialogs;
    /**
     * Boxed, so null means the update callback has not answered yet.
     */
    private Integer updateResult;

    @Test
    public void run() throws Exception {
        PageHost host = new PageHost();
        HLPushManager.setReceivePushCallBack(message -> System.out.println("push received: " + message));
        OnlineUpdateManager.getInstance().setOnlineUpdateCallback(result -> updateResult = result);
        String uuid = "";
        for (String line : Files.readAllLines(Paths.get(System.getProperty("lines")))) {
            // Until some result has carried a uuid, the placeholder is replaced with nothing.
            line = line.trim().replace("${uuid}", uuid);
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A limit of 3 keeps spaces inside the JSON: S a {"k": 1} splits into S, a and {"k":
            // 1}.
            String[] words = line.split(" ", 3);
            if (words[0].equals("ok")) {
                // ok 1234 5678 fills both password fields; a single value fills only the first.
                host.answerDialog(line.substring(2).trim().split(" "));
            } else if (words[0].equals("cancel")) {
                host.answerDialog();
            } else if (words[0].equals("update") || words[0].equals("press")) {
                // Cleared, and the dialog count noted, so the wait below ends on this step's
                // callback or on a dialog this step shows.
                updateResult = null;
                int shown = ShadowDialog.getShownDialogs().size();
                if (words[0].equals("update")) {
                    OnlineUpdateManager.getInstance().checkApplicationVersion(host.activity);
                } else {
                    // Drops the 6 characters of "press " to leave the button text.
                    press((AlertDialog) ShadowDialog.getLatestDialog(), line.substring(6));
                }
                // Waits at most about 10 seconds, 500 polls of 20 ms; a timeout just moves on to
                // printing.
                PageHost.waitFor(() -> updateResult != null || ShadowDialog.getShownDialogs().size() > shown);
                PageHost.idle();
                if (updateResult != null) {
                    System.out.println("update result: " + updateResult);
                }
            } else if (words[0].equals("push")) {
                // The message rides under the configured push_extra key, the key MyReceiver reads.
                app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                        .putExtra(AppConfig.getConfig("push_extra"), line.substring(5)));
                PageHost.idle();
            } else {
                host.call(words[0], words[1], words.length > 2 ? words[2] : "{}");
            }
            for (; results < host.results.size(); results++) {
                PluginResult result = host.results.get(results);
                // getStatus is an ordinal, so values() turns it into the status name.
                System.out.println(PluginResult.Status.values()[result.getStatus()] + " " + result.getMessage());
                // The message must be JSON object text, or JSONException ends the run.
                JSONObject data = new JSONObject(result.getMessage()).optJSONObject("data");
                if (data != null && data.optString("uuid").length() > 0) {
                    uuid = data.getString("uuid");
                }
            }
            report();
        }
    }

    private static void press(AlertDialog dialog, String text) {
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            // Clicks whichever of the positive and negative buttons shows exactly this text; an
            // absent button is skipped.
            if (button != null && text.contentEquals(button.getText())) {
                button.performClick();
            }
        }
    }

    /** The toasts, dialogs and started intents that appeared since the last line. */
    private void report() {
        // Only the latest toast's text is printed, even if the step showed several.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (; dialogs < shownDialogs.size(); dialogs++) {
            Dialog dialog = shownDialogs.get(dialogs);
            // Any dialog not an AlertDialog is read as the password dialog; a pwdedit1 field marks
            // the variant asking for a new password twice.
            if (dialog instanceof AlertDialog) {
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " | " + shadowOf((AlertDialog) dialog).getMessage());
            } else {
                TextView title = dialog.findViewById(R.id.title);
                System.out.println("password dialog" + (dialog.findViewById(R.id.pwdedit1) != null ? " (new, twice)" : "") + ": " + title.getText());
            }
        }
        // Drains the queue of started intents, so each is printed once.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("intent: " + intent.getAction() + " " + intent.getData());
        }
    }
}
