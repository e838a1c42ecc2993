/*
 * Delivers a plugin result back to the JavaScript caller through a Cordova web view. The result is
 * wrapped as an object with an "info" part holding error_code and error_message and, on success, a
 * "data" part. Instances with a non-empty callback id are kept in a static list from construction
 * until one of the send methods delivers a result, which keeps them reachable while native work is
 * pending.
 */
package com.wellebex.plugin;

import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightJSPluginCallback implements IPluginCallback {
    /**
     * Holds strong references; an instance whose send methods are never called stays in this list.
     */
    private static List<LightJSPluginCallback> mInstances = new ArrayList<>();
    private String callbackId;
    private CordovaWebView webView;

    public CordovaWebView getWebView() {
        return this.webView;
    }

    public LightJSPluginCallback(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
        // An instance with an empty callback id is never registered, and its send methods build
        // the payload but send nothing.
        if (!TextUtils.isEmpty(callbackId)) {
            mInstances.add(this);
        }
    }

    @Override
    public void sendSuccessInfoJavascript(JSONObject json) {
        PluginResult pluginResult;
        JSONObject result = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put("error_code", "0");
            info.put("error_message", "success");
            result.put("info", info);
            // Example: passing {"result":"success"} sends
            // {"info":{"error_code":"0","error_message":"success"},"data":{"result":"success"}}; a
            // null argument omits "data".
            if (json != null) {
                result.put("data", json);
            }
            if (!TextUtils.isEmpty(this.callbackId)) {
                pluginResult = new PluginResult(PluginResult.Status.OK, result);
                // Keeping the callback lets Cordova accept more results on the same id, although
                // the instance leaves mInstances after this first send.
                pluginResult.setKeepCallback(true);
                this.webView.sendPluginResult(pluginResult, this.callbackId);
                mInstances.remove(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendSuccessInfoJavascript(JSONArray json) {
        PluginResult pluginResult;
        JSONObject result = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put("error_code", "0");
            info.put("error_message", "success");
            result.put("info", info);
            if (json != null) {
                result.put("data", json);
            }
            // Unlike the JSONObject overload, this one also skips sending when the web view is
            // null.
            if (!TextUtils.isEmpty(this.callbackId) && this.webView != null) {
                pluginResult = new PluginResult(PluginResult.Status.OK, result);
                pluginResult.setKeepCallback(true);
                this.webView.sendPluginResult(pluginResult, this.callbackId);
                mInstances.remove(this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendFailInfoJavascript(JSONObject resultData, String errorCode, String errorMsg) {
        PluginResult pluginResult;
        JSONObject result = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put("error_code", errorCode);
            info.put("error_message", errorMsg);
            result.put("info", info);
            if (!TextUtils.isEmpty(this.callbackId) && this.webView != null) {
                // Only the code and message are sent; the ERROR status makes the JavaScript error
                // callback run.
                pluginResult = new PluginResult(PluginResult.Status.ERROR, result);
                pluginResult.setKeepCallback(true);
                this.webView.sendPluginResult(pluginResult, this.callbackId);
                mInstances.remove(this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
