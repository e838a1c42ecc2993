/*
 * Drives SystemJSAPI through PageHost as a page would, by plugin name, action and JSON text. Each
 * test checks the reply the page receives and the effect on the host's Robolectric activity,
 * either a started view intent or the window's soft input mode. setUp builds a fresh PageHost
 * before every test. Most tests go through answer, which insists on exactly one reply whose
 * info.error_code matches.
 */
package com.wellebex.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellebex.PageHost;

import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SystemJSAPI's jobs, called by a page through config.xml's plugin entry. */
@RunWith(RobolectricTestRunner.class)
public class SystemJSAPITest {
    private PageHost host;

    @Before
    public void setUp() {
        // host.activity is where later assertions read started intents and window attributes.
        host = new PageHost();
    }

    /** The one answer the page got: its status and the error code it carries. */
    private JSONObject answer(String action, String json, PluginResult.Status status, String code) throws Exception {
        List<PluginResult> results = host.call("SystemJSAPI", action, json);
        // Exactly one reply per call, so an action that called back twice would fail here.
        assertEquals(1, results.size());
        // getStatus returns an int, so the expected enum is compared by its ordinal.
        assertEquals(status.ordinal(), results.get(0).getStatus());
        JSONObject message = new JSONObject(results.get(0).getMessage());
        assertEquals(code, message.getJSONObject("info").getString("error_code"));
        return message;
    }

    @Test
    public void openURLStartsViewIntent() throws Exception {
        // An OK reply still carries error_code, as the string "0", with the outcome under data.
        JSONObject message = answer("openURL", "{\"url\":\"https://example.org/a\"}", PluginResult.Status.OK, "0");
        assertEquals("success", message.getJSONObject("data").getString("result"));
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second read would
        // not return it again.
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/a", intent.getDataString());
    }

    @Test
    public void openURLRejectsMissingOrEmptyUrl() throws Exception {
        // A missing url key and an empty url answer with different codes, 10005 and 10000.
        answer("openURL", "{}", PluginResult.Status.ERROR, "10005");
        answer("openURL", "{\"url\":\"\"}", PluginResult.Status.ERROR, "10000");
    }

    @Test
    public void setSoftInputModeSetsWindowMode() throws Exception {
        answer("setSoftInputMode", "{\"mode\":\"pan\"}", PluginResult.Status.OK, "0");
        // 32 is WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN. The whole field is compared, so
        // any state bits set alongside it would fail this.
        assertEquals(32, host.activity.getWindow().getAttributes().softInputMode);
        // A mode name the API does not know gives an error reply, not a default mode.
        answer("setSoftInputMode", "{\"mode\":\"float\"}", PluginResult.Status.ERROR, "10000");
    }

    @Test
    public void jobsRunWithNoCallbackSet() throws Exception {
        // Built directly, outside PageHost, so no callback context exists; the job must still act
        // on host.activity, which setUp created first.
        SystemJSAPI api = new SystemJSAPI();
        api.openURL(new JSONObject("{\"url\":\"https://example.org/b\"}"));
        assertEquals("https://example.org/b", shadowOf(host.activity).getNextStartedActivity().getDataString());
        api.setSoftInputMode(new JSONObject("{\"mode\":\"nothing\"}"));
        // 48 is SOFT_INPUT_ADJUST_NOTHING, the value the "nothing" mode maps to.
        assertEquals(48, host.activity.getWindow().getAttributes().softInputMode);
    }

    @Test
    public void appPreviewWithoutComponentFails() throws Exception {
        JSONObject message = answer("appPreview", "{}", PluginResult.Status.ERROR, "10000");
        // The error message names the action it came from.
        assertTrue(message.getJSONObject("info").getString("error_message").contains("appPreview"));
    }

    @Test
    public void unknownActionIsInvalid() {
        // Only the status is checked; an invalid action's reply is not parsed as JSON.
        List<PluginResult> results = host.call("SystemJSAPI", "noSuchAction", "{}");
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), results.get(0).getStatus());
    }
}
