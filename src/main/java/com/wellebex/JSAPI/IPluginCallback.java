package com.wellebex.JSAPI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answer of a JS API call to the page.
 */
public interface IPluginCallback {
    void sendSuccessInfoJavascript(JSONObject json);

    void sendSuccessInfoJavascript(JSONArray json);

    void sendFailInfoJavascript(JSONObject resultData, String errorCode, String errorMsg);
}
