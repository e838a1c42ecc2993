/*
 * Dispatches Cordova calls by reflection: the service name picks an API class, instantiated once
 * per plugin instance and reused, and the action names a public method taking one JSONObject. The
 * call is posted to the main thread, so execute returns true before the API answers.
 */
package com.wellebex.plugin;

import android.os.Handler;
import android.os.Looper;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.pushgmu.JSAPI.PushJSAPI;
import com.wellebex.securitymodulegmu.JSAPI.LightJSAPI;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Cordova plugin behind the JS API services of res/xml/config.xml: each action calls the
 * method of that name of the service's API, on the main thread, and the API answers the page
 * through a LightJSPluginCallback.
 */
public class LightJSPlugin extends CordovaPlugin {
    private static final Map<String, Class<?>> APIS = new HashMap<>();

    static {
        APIS.put("LightJSAPI", LightJSAPI.class);
        APIS.put("PushJSAPI", PushJSAPI.class);
        APIS.put("SystemJSAPI", SystemJSAPI.class);
    }

    private Object mApi;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        try {
            if (mApi == null) {
                // An unregistered service name yields null here and the call throws, which the
                // catch turns into false; Cordova then reports the action as invalid.
                mApi = APIS.get(getServiceName()).getDeclaredConstructor().newInstance();
            }
            final Method method = mApi.getClass().getMethod(action, JSONObject.class);
            // Null when the page passed no argument or the first one is not an object.
            final JSONObject params = args.optJSONObject(0);
            final LightJSPluginCallback callback = new LightJSPluginCallback(callbackContext.getCallbackId(), webView);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Set on every call because mApi is shared, so the API answers this call's
                        // callback.
                        mApi.getClass().getMethod("setPluginCallback", IPluginCallback.class).invoke(mApi, callback);
                        method.invoke(mApi, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // For an exception thrown inside the API method, getCause is that
                        // exception; errors without a cause report "null".
                        callback.sendFailInfoJavascript(null, "10001", String.valueOf(e.getCause()));
                    }
                }
            });
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
