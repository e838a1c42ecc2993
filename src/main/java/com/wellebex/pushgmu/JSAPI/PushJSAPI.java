/*
 * Bridges JavaScript plugin calls to the push manager: one method sets or clears the push alias,
 * the other asks for registration and returns the registration id. Both reply through one static
 * callback shared by every instance, so setPluginCallback must run before either method. Failures
 * reply with code "10000".
 */
package com.wellebex.pushgmu.JSAPI;

import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.Interface.HLPushRegisterCallBack;
import com.wellebex.pushgmu.HLPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送的JSAPI插件
 */
public class PushJSAPI {
    /**
     * Shared by all instances and null until setPluginCallback assigns it.
     */
    private static IPluginCallback mPluginCallback = null;

    public static void setPluginCallback(IPluginCallback pluginCallback) {
        mPluginCallback = pluginCallback;
    }

    // An empty alias deletes the current alias
    public void setAlias(JSONObject params) {
        try {
            JSONObject resultObject = new JSONObject();
            // getString throws JSONException when "alias" is absent, so a missing key reaches the
            // catch and replies with a failure rather than deleting the alias.
            String alias = params.getString("alias");
            if (TextUtils.isEmpty(alias)) {
                HLPushManager.deleteAlias();
                resultObject.put("result", "success");
                mPluginCallback.sendSuccessInfoJavascript(resultObject);
            } else {
                // Success is reported as soon as this call returns.
                HLPushManager.setAlias(alias, null);
                resultObject.put("result", "success");
                mPluginCallback.sendSuccessInfoJavascript(resultObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
        }

    }

    public void getRegistrationID(JSONObject params) {
        // The reply is sent only from onResult, not from this method.
        HLPushManager.registerPush(new HLPushRegisterCallBack() {
            @Override
            public void onResult(String rid) {
                // Covers both null and "" ids.
                if (TextUtils.isEmpty(rid)) {
                    mPluginCallback.sendFailInfoJavascript(null, "10000", "registrationID不存在");
                } else {
                    try {
                        JSONObject resultObject = new JSONObject();
                        resultObject.put("registrationID", rid);
                        mPluginCallback.sendSuccessInfoJavascript(resultObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mPluginCallback.sendFailInfoJavascript(null, "10000", e.getMessage());
                    }
                }
            }
        });
    }
}
