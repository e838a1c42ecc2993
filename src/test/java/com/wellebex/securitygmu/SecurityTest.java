/*
 * Runs LightJSAPI's key store actions through PageHost and checks each reply's status, error_code
 * and data. The first key ever created, or a setManagerPSW with no keystore yet, gives no reply at
 * first and opens an UPDATE dialog for the new admin password. The reply lands in host.results
 * only once answerDialog fills that dialog. After a logout, a CHECK dialog guards the next action.
 * Keys come back as a uuid and a PEM public key. The tests use standard JCA classes with these to
 * verify signatures, encrypt text for decrypt, and open an exported PKCS12.
 */
package com.wellebex.securitygmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.wellebex.PageHost;
import com.wellebex.gmubase.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** LightJSAPI's security actions as a page calls them, with the password dialogs answered as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    /**
     * The admin password every first-use dialog is answered with;
     * setManagerPswSetsThenChangesTheAdminPassword moves on to admin2 and admin3.
     */
    private static final String ADMIN = "admin1";
    private PageHost host;

    @Before
    public void setUp() throws Exception {
        // SecurityManager keeps its instance and admin password in statics; start each test as a fresh app.
        for (String name : new String[]{"mInstance", "mAdminPwd"}) {
            Field field = SecurityManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        host = new PageHost();
    }

    @Test
    public void createSecretKeySetsAdminOnFirstUseOnly() throws Exception {
        JSONObject key = firstKey("k1"); // asks for the new admin password twice
        assertFalse(key.getString("uuid").isEmpty());
        // The public key is PEM text, the form publicKey below decodes.
        assertTrue(key.getString("key").startsWith("-----BEGIN PUBLIC KEY-----"));
        // Admin is set now: the next key comes straight back from the call.
        assertFalse(ok(single(call("createSecretKey", json("secretType", "ecdsa", "secretPSW", "k2")))).getString("uuid").isEmpty());
    }

    @Test
    public void createSecretKeyFailsWhenItsKeystoreEntryFails() throws Exception {
        firstKey("k1");
        // Overwrites the keystore file in the activity's files dir with bytes that are no
        // keystore, so the next key cannot be stored.
        Files.write(new File(host.activity.getFilesDir(), "securitygmu.keystore").toPath(), "broken".getBytes(StandardCharsets.UTF_8));
        error(single(call("createSecretKey", json("secretType", "rsa", "secretPSW", "k2"))), "10000");
        // The failed key is not listed; the list still holds only the first key.
        assertEquals(1, ok(single(call("getSecurityDataList", "{}"))).getJSONArray("list").length());
    }

    @Test
    public void createSecretKeyRejectsNonNumericLength() throws Exception {
        // json sends every value as a string: "2048" is accepted, but "2048bits" is answered at
        // once with 10005, before any dialog opens.
        error(single(call("createSecretKey", json("secretType", "rsa", "length", "2048bits", "secretPSW", "k1"))), "10005");
    }

    @Test
    public void importKeyPairThenItsCertificate() throws Exception {
        // The regex drops one trailing newline, so the import must accept a PEM that lacks it.
        String pub = resource("pub.pem").replaceAll("\n$", ""); // a PEM without its final newline
        // No admin password exists yet, so the import waits on the first-use dialog and replies
        // nothing yet.
        assertTrue(call("importSecurityData", json("publicdata", pub,
                "privatekey", resource("enc.pem"), "secretPSW", "imp1")).isEmpty());
        String uuid = ok(single(answerFirstUse())).getString("uuid");
        assertFalse(uuid.isEmpty());

        // A certificate with an empty privatekey and the same password is matched to the pair just
        // imported. It replies at once with the same uuid, and the listed publicdata becomes the
        // certificate.
        JSONObject cert = ok(single(call("importSecurityData", json("publicdata", resource("cert.pem"),
                "privatekey", "", "secretPSW", "imp1"))));
        assertEquals(uuid, cert.getString("uuid"));
        assertTrue(listed(uuid).getString("publicdata").startsWith("-----BEGIN CERTIFICATE-----"));
    }

    @Test
    public void deleteSecurityNeedsTheKeyPassword() throws Exception {
        String uuid = firstKey("k1").getString("uuid");
        // A wrong key password is still an OK reply, carrying result "error", and the key stays
        // listed.
        assertEquals("error", ok(single(call("deleteSecurity", json("uuid", uuid, "secretPSW", "bad")))).getString("result"));
        assertNotNull(listed(uuid));
        assertEquals("success", ok(single(call("deleteSecurity", json("uuid", uuid, "secretPSW", "k1")))).getString("result"));
        assertNull(listed(uuid));
    }

    @Test
    public void deleteSecurityRejectsEmptyUuid() throws Exception {
        // This is an error reply, unlike the OK-with-"error" reply a wrong password gets.
        error(single(call("deleteSecurity", json("uuid", "", "secretPSW", "k1"))), "10000");
    }

    @Test
    public void exportSecurityDataGivesPkcs12() throws Exception {
        String uuid = firstKey("k1").getString("uuid");
        // Export takes both the admin password and the key's own password.
        String p12 = ok(single(call("exportSecurityData", json("uuid", uuid, "adminPSW", ADMIN, "secretPSW", "k1")))).getString("data");
        KeyStore store = KeyStore.getInstance("PKCS12");
        // The MIME decoder tolerates line breaks in the Base64 text; the PKCS12 store opens with
        // the key password k1.
        store.load(new ByteArrayInputStream(Base64.getMimeDecoder().decode(p12)), "k1".toCharArray());
        String alias = store.aliases().nextElement();
        // A key entry, so the export carries the private key and not only a certificate.
        assertTrue(store.isKeyEntry(alias));
    }

    @Test
    public void updateSecurityPswReplacesTheKeyPassword() throws Exception {
        String uuid = firstKey("k1").getString("uuid");
        // updateSecurityPSW names the key by "key", not "uuid", and takes oldpsw and newpsw.
        assertEquals("success", ok(single(call("updateSecurityPSW", json("key", uuid, "oldpsw", "k1", "newpsw", "k2")))).getString("result"));
        // The old password no longer opens the key, so signHash fails with 10000.
        error(single(call("signHash", json("hash", "abc", "uuid", uuid, "secretPSW", "k1"))), "10000");
        ok(single(call("signHash", json("hash", "abc", "uuid", uuid, "secretPSW", "k2"))));
    }

    @Test
    public void signHashVerifiesWithThePublicKey() throws Exception {
        JSONObject key = firstKey("k1");
        String hash = "0123456789abcdef";
        String sig = ok(single(call("signHash", json("hash", hash, "uuid", key.getString("uuid"), "secretPSW", "k1")))).getString("data");
        // SHA256withRSA digests whatever bytes it is given. Passing therefore shows the plugin
        // signs the 16 UTF-8 bytes of the hash text as a message, not as a ready-made digest.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(publicKey(key.getString("key")));
        verifier.update(hash.getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.getDecoder().decode(sig)));
    }

    @Test
    public void decryptRecoversThePlainText() throws Exception {
        JSONObject key = firstKey("k1");
        // PKCS#1 v1.5 padding with the public key; decrypt must undo the same scheme.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey(key.getString("key")));
        String secret = Base64.getEncoder().encodeToString(cipher.doFinal("secret text".getBytes(StandardCharsets.UTF_8)));
        // secretText is the Base64 ciphertext, and the plain text also comes back as Base64, hence
        // the decode below.
        String plain = ok(single(call("decrypt", json("secretText", secret, "uuid", key.getString("uuid"), "secretPSW", "k1")))).getString("data");
        assertEquals("secret text", new String(Base64.getDecoder().decode(plain), StandardCharsets.UTF_8));
    }

    @Test
    public void setManagerPswSetsThenChangesTheAdminPassword() throws Exception {
        // New user: no keystore yet, so straight to the UPDATE dialog.
        assertTrue(call("setManagerPSW", "{}").isEmpty());
        assertDialog(true);
        // Two values fill both fields: the new password and its repeat.
        host.answerDialog(ADMIN, ADMIN);
        assertEquals("success", ok(last()).getString("result"));
        // With the admin set, this key replies at once; it creates the keystore that sends the
        // next setManagerPSW to CHECK.
        ok(single(call("createSecretKey", json("secretType", "rsa", "secretPSW", "k1"))));

        // Keystore exists: CHECK the old password first.
        int before = host.results.size();
        call("setManagerPSW", "{}");
        assertDialog(false);
        // A wrong old password shows a toast and keeps the CHECK dialog open, adding no reply.
        host.answerDialog("wrong");
        assertEquals("密码有误,请重试!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, host.results.size());
        host.answerDialog(ADMIN);
        assertDialog(true);
        host.answerDialog("admin2", "admin2");
        assertEquals("success", ok(last()).getString("result"));

        // Only the new password passes CHECK now.
        call("setManagerPSW", "{}");
        // ADMIN is no longer valid, so CHECK stays open for another try.
        host.answerDialog(ADMIN);
        assertDialog(false);
        host.answerDialog("admin2");
        assertDialog(true);

        // Logged out: the checked old password is the one the change runs with.
        SecurityManager.getInstance(host.activity).deleteAdminKey("");
        host.answerDialog("admin2");
        before = host.results.size();
        call("setManagerPSW", "{}");
        host.answerDialog("admin2");
        host.answerDialog("admin3", "admin3");
        // Exactly one more reply: the CHECK and UPDATE steps add nothing until the change
        // succeeds.
        assertEquals(before + 1, host.results.size());
        assertEquals("success", ok(last()).getString("result"));
    }

    @Test
    public void setManagerPswCancelled() throws Exception {
        call("setManagerPSW", "{}");
        host.answerDialog();
        error(last(), "10000");
    }

    @Test
    public void loggedOutAdminMustLogInAgain() throws Exception {
        firstKey("k1");
        SecurityManager.getInstance(host.activity).deleteAdminKey("");
        host.answerDialog(ADMIN);
        // No dialog is left showing, so the dialog asserted next is the one the call below opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Logged out, the call waits on a CHECK dialog instead of replying.
        assertTrue(call("createSecretKey", json("secretType", "rsa", "secretPSW", "k2")).isEmpty());
        assertDialog(false);
        int toasts = ShadowToast.shownToastCount();
        host.answerDialog("wrong");
        // Unlike setManagerPSW's CHECK, a wrong password here sends an error reply as well as a
        // toast.
        error(last(), "10000");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        host.answerDialog(ADMIN);
        // The same call still completes after the error: the right password then creates the key.
        assertFalse(ok(last()).getString("uuid").isEmpty());
    }

    @Test
    public void cancelledFirstUseDialogFails() throws Exception {
        call("createSecretKey", json("secretType", "rsa", "secretPSW", "k1"));
        host.answerDialog();
        // Answering with no values leaves one reply, the error, and nothing more.
        error(single(host.results), "10000");
    }

    // --- helpers

    private List<PluginResult> call(String action, String json) {
        // Every security action in these tests goes to the LightJSAPI plugin.
        return host.call("LightJSAPI", action, json);
    }

    /** A fresh app's first key: the call asks for the new admin password, answered twice. */
    private JSONObject firstKey(String psw) throws Exception {
        // Sent with length "2048" as text; no reply may come until the dialog is answered.
        assertTrue(call("createSecretKey", json("secretType", "rsa", "length", "2048", "secretPSW", psw)).isEmpty());
        return ok(single(answerFirstUse()));
    }

    private List<PluginResult> answerFirstUse() {
        assertDialog(true);
        host.answerDialog(ADMIN, ADMIN);
        // Returns the whole reply list; after one first-use call it should hold only that reply,
        // which callers check with single.
        return host.results;
    }

    private JSONObject listed(String uuid) throws Exception {
        JSONArray list = ok(single(call("getSecurityDataList", "{}"))).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("uuid").equals(uuid)) {
                return list.getJSONObject(i);
            }
        }
        // null means no entry has that uuid, as after a successful delete.
        return null;
    }

    /** The open password dialog: UPDATE has the second field, CHECK has not. */
    private static void assertDialog(boolean update) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // R.id.pwdedit1 exists only in the UPDATE layout, so its presence tells the two dialogs
        // apart.
        assertEquals(update, dialog.findViewById(R.id.pwdedit1) != null);
    }

    private PluginResult last() {
        // Replies that come from dialogs are read at the end of host.results, the newest one.
        return host.results.get(host.results.size() - 1);
    }

    private static PluginResult single(List<PluginResult> results) {
        assertEquals(1, results.size());
        return results.get(0);
    }

    private static JSONObject ok(PluginResult result) throws Exception {
        // Parsed before the status check, so a reply that is not JSON fails here first.
        JSONObject page = new JSONObject(result.getMessage());
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertEquals("0", page.getJSONObject("info").getString("error_code"));
        // Only data is returned; the info block has already been checked.
        return page.getJSONObject("data");
    }

    private static void error(PluginResult result, String code) throws Exception {
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals(code, new JSONObject(result.getMessage()).getJSONObject("info").getString("error_code"));
    }

    private static String json(String... pairs) throws Exception {
        JSONObject json = new JSONObject();
        // Arguments are key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key, and every value goes in as a string.
        for (int i = 0; i < pairs.length; i += 2) {
            json.put(pairs[i], pairs[i + 1]);
        }
        return json.toString();
    }

    private static String resource(String name) throws Exception {
        // Read from the test classpath under /keys; a missing file gives a null stream and then a
        // NullPointerException.
        try (InputStream in = SecurityTest.class.getResourceAsStream("/keys/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static PublicKey publicKey(String pem) throws Exception {
        // Strips the BEGIN/END lines and all whitespace, leaving the Base64 DER body; only RSA
        // keys decode, so an ecdsa key would fail in generatePublic.
        String body = pem.replaceAll("-----[A-Z ]+-----|\\s", "");
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(body)));
    }
}
