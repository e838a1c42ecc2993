package com.wellebex.onlineupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.wellebex.PageHost;
import com.wellebex.gmubase.utils.BaseTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnlineUpdateTest {
    /**
     * Path of the app version query; its reply decides between the update dialogs and going on to
     * the resource check.
     */
    private static final String VERSION = "/data/flatservice/nativeapp/version.json";
    /**
     * Concurrent collections because the server's threads write them while the test thread reads.
     */
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private PageHost host;
    private File www;
    /**
     * volatile because the test thread polls it while the check runs on other threads.
     */
    private volatile Integer result;

    @Before
    public void setUp() throws Exception {
        // The server strings.xml names; paths without a body answer 404.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            // Recorded with its query string, which the first test checks.
            requests.add(exchange.getRequestURI().toString());
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 without any body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        host = new PageHost();
        www = new File(host.activity.getFilesDir(), "www");
        OnlineUpdateManager.getInstance().setOnlineUpdateCallback(code -> result = code);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void noAppUpdateFetchesAndUnpacksFullResources() throws Exception {
        // A reply these tests use for no app update; with no .version installed the full zip must
        // be taken.
        serve(VERSION, "{\"err_no\":-1}");
        serve("/www/manifest.json", "{\"version\":\"1\"}");
        // js/app.js comes without a js/ directory entry, so the parent folder has to be created
        // during unpacking.
        bodies.put("/www/full.zip", zip("index.html", "<p>full</p>", "js/app.js", "app()"));
        assertEquals(0, runCheck());
        // The version query is sent first, with app_id, platform and light_appid parameters.
        assertEquals(VERSION + "?app_id=app001&platform=android&light_appid=light001", requests.get(0));
        assertTrue(requests.contains("/www/full.zip"));
        assertEquals("<p>full</p>", read("index.html"));
        assertEquals("app()", read("js/app.js"));
    }

    // The app version check (the app is 1.2.0)

    @Test
    public void newerAppOffersUpdateAndLaterGoesOnToResources() throws Exception {
        // 1.3.0 is newer than the app's 1.2.0 and 1.0.0 is below it, so the update is offered but
        // not forced.
        serve(VERSION, appVersion("1.3.0", "1.0.0"));
        install("1");
        serve("/www/manifest.json", "{\"version\":\"1\"}");
        AlertDialog dialog = awaitDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("暂不更新", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Declining goes on to the resource check, where installed 1 matches manifest 1, giving 0.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(PageHost.waitFor(() -> result != null));
        assertEquals(Integer.valueOf(0), result);
    }

    @Test
    public void appBelowMinimumShowsForcedAlertOnly() throws Exception {
        // Minimum 1.3.0 is above 1.2.0, so only the non-cancelable alert appears.
        serve(VERSION, appVersion("2.0.0", "1.3.0"));
        AlertDialog dialog = awaitDialog();
        assertEquals("当前版本过低", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // Gives background work time to report; the callback must still be silent.
        Thread.sleep(300);
        PageHost.idle();
        assertNull(result);
        assertEquals(1, requests.size()); // no resource check
    }

    @Test
    public void malformedVersionReplyGivesMinus13() throws Exception {
        serve(VERSION, "{\"err_no\":0}"); // no data
        assertEquals(-13, runCheck());
        // Reset so the second runCheck waits for its own code.
        result = null;
        serve(VERSION, "{\"data\":{\"last_version\":\"1.3.0\",\"min_version\":\"1.0.0\"}}"); // no url
        assertEquals(-13, runCheck());
    }

    // The resource check and update

    @Test
    public void sameResourceVersionDownloadsNothing() throws Exception {
        // Same app version, so straight to resources, where equal versions fetch no zip.
        serve(VERSION, appVersion("1.2.0", "1.0.0"));
        install("7");
        serve("/www/manifest.json", "{\"version\":\"7\"}");
        assertEquals(0, runCheck());
        assertTrue(requests.contains("/www/manifest.json"));
        assertTrue(requests.stream().noneMatch(path -> path.endsWith(".zip")));
    }

    @Test
    public void installedResourcesGetThePartialUpdate() throws Exception {
        serve(VERSION, "{\"err_no\":-1}");
        // An installed .version makes fullUpdate false, so part.zip is fetched and its version
        // recorded.
        install("1");
        serve("/www/manifest.json", "{\"version\":\"2\"}");
        bodies.put("/www/part.zip", zip("index.html", "<p>part</p>"));
        assertEquals(0, runCheck());
        assertTrue(requests.contains("/www/part.zip"));
        assertFalse(requests.contains("/www/full.zip"));
        assertEquals("<p>part</p>", read("index.html"));
        // .version is rewritten only after the zip unpacked.
        assertEquals("2", read(".version"));
    }

    @Test
    public void failedDownloadGivesMinus13() throws Exception {
        serve(VERSION, "{\"err_no\":-1}");
        serve("/www/manifest.json", "{\"version\":\"1\"}");
        // full.zip has no body, so its 404 makes the download throw and the code is -13 though the
        // request was made.
        assertEquals(-13, runCheck());
        assertTrue(requests.contains("/www/full.zip"));
    }

    @Test
    public void noServerGivesMinus13() throws Exception {
        // Nothing listens on the port afterwards, so the first connection fails.
        server.stop(0);
        server = null;
        assertEquals(-13, runCheck());
    }

    @Test
    public void compareVersionOrdersPartsNumerically() {
        // Numeric rather than text order: 2 - 10 = -8.
        assertTrue(BaseTool.compareVersion("1.2.0", "1.10.0") < 0);
        assertEquals(0, BaseTool.compareVersion("1.2.0", "1.2.0"));
        // The first part decides: 2 - 1 = 1, whatever follows.
        assertTrue(BaseTool.compareVersion("2.0", "1.9.9") > 0);
    }

    private int runCheck() throws Exception {
        OnlineUpdateManager.getInstance().checkApplicationVersion(host.activity);
        // Fails if no code arrives within PageHost.waitFor's roughly 10 seconds.
        assertTrue(PageHost.waitFor(() -> result != null));
        return result;
    }

    private AlertDialog awaitDialog() throws Exception {
        OnlineUpdateManager.getInstance().checkApplicationVersion(host.activity);
        assertTrue(PageHost.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void serve(String path, String body) {
        bodies.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    private static String appVersion(String last, String min) {
        // A version reply with latest and minimum versions, a download url and a version_desc.
        return "{\"data\":{\"last_version\":\"" + last + "\",\"min_version\":\"" + min
                + "\",\"url\":\"http://127.0.0.1:18080/app.apk\",\"version_desc\":\"\"}}";
    }

    /**
     * Marks resources as installed at that version, as a finished update would.
     */
    private void install(String version) throws Exception {
        www.mkdirs();
        Files.write(new File(www, ".version").toPath(), version.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(www, name).toPath()), StandardCharsets.UTF_8);
    }

    /** A zip of name, content pairs. */
    private static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }
}
