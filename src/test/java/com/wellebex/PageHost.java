package com.wellebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.wellebex.gmubase.R;

import com.android.internal.org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.lang.reflect.Proxy;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part under Robolectric: a resumed Activity, the plugins that res/xml/config.xml
 * registers, behind a CordovaWebView that keeps each PluginResult, and the user's hands.
 */
public class PageHost {
    public final Activity activity;
    public final List<PluginResult> results = new ArrayList<>();
    private final PluginManager pluginManager;
    private int callbackId;

    public PageHost() {
        // A device's "BC" provider is Android's own BouncyCastle, not the newer one Robolectric brings.
        Security.removeProvider("BC");
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(CordovaWebView.class.getClassLoader(),
                new Class<?>[]{CordovaWebView.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "sendPluginResult":
                            results.add((PluginResult) args[0]);
                            return null;
                        case "getContext":
                            return activity;
                        case "getPreferences":
                            return parser.getPreferences();
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        pluginManager = new PluginManager(webView, null, parser.getPluginEntries());
    }

    /** The page's call, as Cordova's bridge hands it on; returns what the page got back. */
    public List<PluginResult> call(String service, String action, String json) {
        int from = results.size();
        pluginManager.exec(service, action, "cb" + (++callbackId), "[" + json + "]");
        idle();
        return new ArrayList<>(results.subList(from, results.size()));
    }

    /** Types the passwords into the open password dialog and presses OK, or cancel with none. */
    public void answerDialog(String... passwords) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.pwdedit, R.id.pwdedit1};
        for (int i = 0; i < passwords.length; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText(passwords[i]);
        }
        dialog.findViewById(passwords.length == 0 ? R.id.cancel : R.id.ok).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, for work done on other threads. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        return condition.getAsBoolean();
    }
}
