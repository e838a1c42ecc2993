/*
 * Fetches a URL with a blocking GET and parses the body as a JSON object, with 5-second connect
 * and read limits. A status that HttpURLConnection treats as an error makes getInputStream throw,
 * and a body that is not a JSON object throws JSONException; the connection is disconnected in
 * every case.
 */
package com.wellebex.gmubase.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpManager {
    private static final int TIMEOUT = 5000;

    /**
     * GET on the calling thread; the JSON body of the answer.
     */
    public static Object syncGet(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
