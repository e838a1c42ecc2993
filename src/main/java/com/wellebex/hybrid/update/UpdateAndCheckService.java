/*
 * check() must finish before update(): it stores the manifest version and sets fullUpdate from
 * whether a .version file exists, and update() fails without that version. The installed version
 * is the text of .version inside the folder, rewritten only after a zip unpacks without error.
 * Each call runs on a new thread and reports through a main-looper Handler, so every listener
 * method, progress included, runs on the main thread.
 */
package com.wellebex.hybrid.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * Keeps the app's resources in a folder under its files dir up to date: check() compares the
 * version of the manifest at the manifest URL with the one last installed, update() downloads the
 * resources' zip and unpacks it there. Both work off the main thread and tell the listener on it.
 */
public class UpdateAndCheckService {
    private static final String VERSION_FILE = ".version";
    private final File mDir;
    private final HsCheckUpdateServiceListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds, applied to connecting and to each read.
     */
    private int mTimeout = 10000;
    private String mManifestURL;
    private String mUpdateURL;
    private String mFullUpdateURL;
    /**
     * Manifest version from the last check(); null until one has read the manifest.
     */
    private String mVersion;
    /** Whether the next update must fetch all resources: true while none are installed. */
    public boolean fullUpdate = true;

    /**
     * The folder is resolved under the files dir but not created here; unzip makes it when writing
     * the first file.
     */
    public UpdateAndCheckService(Context context, String folder, HsCheckUpdateServiceListener listener) {
        mDir = new File(context.getFilesDir(), folder);
        mListener = listener;
    }

    public void setTimeoutInterval(int timeout) {
        mTimeout = timeout;
    }

    public void setMainfestURL(String url) {
        mManifestURL = url;
    }

    public void setUpdateURL(String url) {
        mUpdateURL = url;
    }

    public void setFullUpdateURL(String url) {
        mFullUpdateURL = url;
    }

    public void check() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File versionFile = new File(mDir, VERSION_FILE);
                    // A missing file means nothing is installed: installed stays null, fullUpdate
                    // becomes true and the comparison below cannot match.
                    String installed = versionFile.exists() ? new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8) : null;
                    fullUpdate = installed == null;
                    // A failed download or a manifest without "version" throws into the catch
                    // below.
                    mVersion = new JSONObject(new String(download(mManifestURL), StandardCharsets.UTF_8)).getString("version");
                    // onError doubles as the need-to-update signal: installed 1 against manifest 2
                    // reports "resources 1 differ from 2" with no cause, while real failures carry
                    // one.
                    if (mVersion.equals(installed)) {
                        success(mVersion);
                    } else {
                        error(new HsCheckUpdateException("resources " + installed + " differ from " + mVersion, null));
                    }
                } catch (Exception e) {
                    error(new HsCheckUpdateException("manifest check failed", e));
                }
            }
        }).start();
    }

    public void update() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stops update() that runs before any check() has read a manifest.
                    if (mVersion == null) {
                        throw new IllegalStateException("no manifest version to update to");
                    }
                    // The partial URL is used only after a check found .version. Files go over the
                    // existing ones, so files absent from the zip remain.
                    unzip(download(fullUpdate ? mFullUpdateURL : mUpdateURL));
                    // Written last, so a failed download or unzip keeps the old version and the
                    // next check still reports a difference.
                    Files.write(new File(mDir, VERSION_FILE).toPath(), mVersion.getBytes(StandardCharsets.UTF_8));
                    success(mVersion);
                } catch (Exception e) {
                    error(new HsCheckUpdateException("update failed", e));
                }
            }
        }).start();
    }

    private byte[] download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(mTimeout);
        conn.setReadTimeout(mTimeout);
        try (InputStream in = conn.getInputStream()) {
            // -1 when the server sends no length; progress then reports -1 as the total.
            final long total = conn.getContentLengthLong();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                // Snapshot in a final local, since the posted Runnable runs later, after out has
                // grown further.
                final long current = out.size();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onProgress(current, total);
                    }
                });
            }
            // The whole body is held in memory before being returned.
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private void unzip(byte[] zip) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            byte[] buf = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Entry names resolve against the folder, so a/b.txt lands at folder/a/b.txt.
                File file = new File(mDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Zips may list a file without its directory entry, as js/app.js without js/, so
                // parents are created here.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, not of the zip, so each
                    // file gets only its own bytes.
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }

    private void success(final Object result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onSuccess(result);
            }
        });
    }

    private void error(final HsCheckUpdateException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onError(e);
            }
        });
    }
}
