/*
 * Implements three actions called with JSON parameters from the hybrid page layer: opening a URL
 * in an external viewer, starting an optional app preview component by reflection, and changing
 * how the current window reacts to the soft keyboard. Each reports through the IPluginCallback set
 * beforehand; when none is set the action still runs but reports nothing. openURL and
 * setSoftInputMode share one scheme: 10005 for a missing key, 10000 for an empty or unsupported
 * value, 10001 when there is no current activity, and 20204 with the exception message for
 * anything thrown. appPreview reports every failure as 10000.
 */
package com.wellebex.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class SystemJSAPI {
    private IPluginCallback mPluginCallback = null;

    public void setPluginCallback(IPluginCallback pluginCallback) {
        this.mPluginCallback = pluginCallback;
    }

    public void openURL(JSONObject params) {
        try {
            String url = "";
            // A missing key gives 10005, while a key present with an empty value gives 10000
            // below.
            if (params.has("url")) {
                url = params.getString("url");
            } else {
                if (this.mPluginCallback != null) {
                    this.mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
                }
                return;
            }
            if (TextUtils.isEmpty(url)) {
                if (this.mPluginCallback != null) {
                    this.mPluginCallback.sendFailInfoJavascript(null, "10000", "Param error, see doc for more info");
                }
                return;
            }
            // If no installed app can handle the URI, startActivity throws
            // ActivityNotFoundException, which lands in the catch and is reported as 20204.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            HybridApplication.getInstance().getPageManager().getCurrentActivity().startActivity(intent);
            JSONObject resultObject = new JSONObject();
            resultObject.put("result", "success");
            if (this.mPluginCallback != null) {
                this.mPluginCallback.sendSuccessInfoJavascript(resultObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.mPluginCallback != null) {
                this.mPluginCallback.sendFailInfoJavascript(null, "20204", e.getMessage());
            }
        }
    }

    public void appPreview(JSONObject params) {
        try {
            // The preview component is optional, so it is looked up by name
            Class<?> clazz = Class.forName("com.wellebex.lightview.apppreview.AppPreviewManager");
            // startAppPreview is static, hence the null receiver, and it receives the callback so
            // it reports its own outcome; this method sends nothing on success.
            Method method = clazz.getMethod("startAppPreview", JSONObject.class, IPluginCallback.class);
            method.invoke(null, params, this.mPluginCallback);
        } catch (ClassNotFoundException e) {
            if (this.mPluginCallback != null) {
                this.mPluginCallback.sendFailInfoJavascript(null, "10000", "请加载LightIn组件才能进行appPreview");
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (this.mPluginCallback != null) {
                this.mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
            }
            e.printStackTrace();
        }
    }

    public void setSoftInputMode(JSONObject params) {
        try {
            String mode = "";
            if (params.has("mode")) {
                mode = params.getString("mode");
            } else {
                if (this.mPluginCallback != null) {
                    this.mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
                }
                return;
            }
            if (TextUtils.isEmpty(mode)) {
                if (this.mPluginCallback != null) {
                    this.mPluginCallback.sendFailInfoJavascript(null, "10000", "Param error, see doc for more info");
                }
                return;
            }
            // Without a current activity there is no window to change, so the call ends with 10001
            // before any mode is applied.
            Activity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
            if (activity == null) {
                if (this.mPluginCallback != null) {
                    this.mPluginCallback.sendFailInfoJavascript(null, "10001", "System error");
                }
                return;
            }
            // Matching is exact and case-sensitive, so "Resize" is rejected with 10000 like any
            // other unknown value.
            if (mode.equals("resize")) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else if (mode.equals("pan")) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else if (mode.equals("nothing")) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            } else {
                if (this.mPluginCallback != null) {
                    this.mPluginCallback.sendFailInfoJavascript(null, "10000", "Param error, see doc for more info");
                }
                return;
            }
            JSONObject resultObject = new JSONObject();
            resultObject.put("result", "success");
            if (this.mPluginCallback != null) {
                this.mPluginCallback.sendSuccessInfoJavascript(resultObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.mPluginCallback != null) {
                this.mPluginCallback.sendFailInfoJavascript(null, "20204", e.getMessage());
            }
        }
    }
}
