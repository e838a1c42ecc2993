package com.wellebex.gmubase.manager;

import com.wellebex.hybrid.manager.HybridApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Module configs, read from the app's assets as gmu/NAME.json.
 */
public class GmuManager {
    private static final GmuManager mInstance = new GmuManager();

    public static GmuManager getInstance() {
        return mInstance;
    }

    /**
     * @return that module's config, or null where there is none
     */
    public JSONObject loadGmuConfig(String name) {
        try (InputStream in = HybridApplication.getInstance().getAssets().open("gmu/" + name + ".json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
