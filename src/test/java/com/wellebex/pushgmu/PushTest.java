/*
 * Checks which push backend HLPushManager picks from the app's manifest meta-data, and how
 * PushJSAPI answers a page. The choice is kept in HLPushManager's statics. Tests that change the
 * meta-data therefore either ask getPushType, which decides afresh on each call, or clear the
 * statics with resetBackend before calling getInstance. Page calls go through PageHost to
 * PushJSAPI. The registration id and stopped state the replies report come from the JPushInterface
 * in use, which keeps them in statics across calls.
 */
package com.wellebex.pushgmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.wellebex.PageHost;
import com.wellebex.gmubase.manager.AppConfig;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push module as HybridApplication starts it, and PushJSAPI as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private PageHost host;

    @Before
    public void setUp() {
        // The Robolectric application whose package manager metaData() edits.
        app = RuntimeEnvironment.getApplication();
        host = new PageHost();
    }

    private Bundle metaData() {
        // Robolectric's mutable package info, so putString and remove here change what later
        // getApplicationInfo(GET_META_DATA) calls return within the test.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private JSONObject answer(String action, String json, PluginResult.Status status, String code) throws Exception {
        List<PluginResult> results = host.call("PushJSAPI", action, json);
        // Unlike SystemJSAPITest's helper, the number of replies is not checked; only the first is
        // read.
        assertEquals(status.ordinal(), results.get(0).getStatus());
        JSONObject message = new JSONObject(results.get(0).getMessage());
        assertEquals(code, message.getJSONObject("info").getString("error_code"));
        return message;
    }

    @Test
    public void appStartsJPushFromManifest() {
        // With the manifest as shipped, the JPush backend is active and push_extra names JPush's
        // extra key.
        assertTrue(HLPushManager.getInstance(app) instanceof HLJPUSHManager);
        assertEquals(JPushInterface.EXTRA_EXTRA, AppConfig.getConfig("push_extra"));
        // stopPushService and startPushService flip what isStop reports, in that order.
        HLPushManager.stopPushService();
        assertTrue(HLPushManager.isStop());
        HLPushManager.startPushService();
        assertFalse(HLPushManager.isStop());
    }

    @Test
    public void backendChosenFromMetaData() {
        metaData().putString("HSPUSH_APPKEY", "hs-key");
        // Both keys present: JPush is preferred.
        assertEquals(HLPushManager.JPUSH, HLPushManager.getPushType(app));
        metaData().remove("JPUSH_APPKEY");
        // Only the HS key left: the JXPUSH backend.
        assertEquals(HLPushManager.JXPUSH, HLPushManager.getPushType(app));
        metaData().remove("HSPUSH_APPKEY");
        // With neither key, JPush is still the answer, so it is the default.
        assertEquals(HLPushManager.JPUSH, HLPushManager.getPushType(app));
    }

    @Test
    public void onlyHsPushKeyStartsWellebexPush() throws Exception {
        // Called first as well as after the test: otherwise getInstance returns the backend
        // already chosen when the app started.
        resetBackend();
        metaData().remove("JPUSH_APPKEY");
        metaData().putString("HSPUSH_APPKEY", "hs-key");
        assertTrue(HLPushManager.getInstance(app) instanceof HLJXPUSHManager);
        // This backend sets its own push_extra key.
        assertEquals("intent_notification_extra", AppConfig.getConfig("push_extra"));
        HLPushManager.initPushService(android.R.drawable.stat_notify_chat);
        // The registration id begins with the HSPUSH_APPKEY value put in the meta-data above.
        assertTrue(HLPushManager.getRegistrationID().startsWith("hs-key"));
        HLPushManager.stopPushService();
        assertTrue(HLPushManager.isStop());
    }

    /** HLPushManager keeps its backend for the process: the next app start chooses again. */
    @After
    public void resetBackend() throws Exception {
        // Looked up by name, so renaming either field in HLPushManager makes this throw
        // NoSuchFieldException.
        for (String name : new String[]{"mHLPushManager", "PUSH_KIND"}) {
            Field field = HLPushManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // Both fields are static, hence the null target object.
            field.set(null, name.equals("PUSH_KIND") ? -1 : null);
        }
    }

    @Test
    public void setAliasSetsOrDeletes() throws Exception {
        // An alias and an empty alias both succeed; only a missing alias key fails, with 10000.
        assertEquals("success", answer("setAlias", "{\"alias\":\"a1\"}", PluginResult.Status.OK, "0").getJSONObject("data").getString("result"));
        assertEquals("success", answer("setAlias", "{\"alias\":\"\"}", PluginResult.Status.OK, "0").getJSONObject("data").getString("result"));
        answer("setAlias", "{}", PluginResult.Status.ERROR, "10000");
    }

    @Test
    public void getRegistrationIDAnswersTheId() throws Exception {
        JSONObject message = answer("getRegistrationID", "{}", PluginResult.Status.OK, "0");
        // The page gets the id JPushInterface holds. It is non-empty because the manifest's
        // JPUSH_APPKEY let init issue one.
        assertEquals(JPushInterface.getRegistrationID(app), message.getJSONObject("data").getString("registrationID"));
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
    }

    @Test
    public void noRegistrationIdFails() throws Exception {
        // Without JPUSH_APPKEY, initialising again leaves JPushInterface with an empty id, and the
        // page gets error 10000 rather than an empty string.
        metaData().remove("JPUSH_APPKEY");
        HLPushManager.initPushService(0);
        answer("getRegistrationID", "{}", PluginResult.Status.ERROR, "10000");
    }

    @Test
    public void deliveredPushReachesCallback() {
        // A one-element array lets the lambda store the message, since a captured local must be
        // effectively final.
        String[] received = new String[1];
        HLPushManager.setReceivePushCallBack(message -> received[0] = message);
        // The payload rides under JPush's extra key; the callback must receive that string
        // unchanged.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":\"v\"}"));
        // Runs the main looper so the broadcast is delivered before the assertion.
        PageHost.idle();
        assertEquals("{\"k\":\"v\"}", received[0]);
    }
}
