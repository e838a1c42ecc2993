/*
 * Runs a two-stage update check. First it fetches the published native version info over HTTP on a
 * worker thread, then compares it with the installed version to force, offer or skip a browser
 * download. It then hands off to the UpdateAndCheckService to check and fetch resource files.
 * check_update_status tells the shared service listener which stage an error belongs to: an error
 * while checking the manifest leads to update(), and an error while downloading ends the run.
 * Results reach the registered IOnlineUpdateCallback as 0 for success or -13 for failure, so
 * setOnlineUpdateCallback must be called before checkApplicationVersion, which starts the flow.
 */
package com.wellebex.onlineupdate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.network.HttpManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.hybrid.update.HsCheckUpdateException;
import com.wellebex.hybrid.update.HsCheckUpdateServiceListener;
import com.wellebex.hybrid.update.UpdateAndCheckService;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineUpdateManager {
    /**
     * Lazily created single instance; getInstance is synchronized so concurrent first calls create
     * only one.
     */
    private static OnlineUpdateManager mInstance;
    private static final String TAG = OnlineUpdateManager.class.getSimpleName();
    // 0 while checking the manifest, 1 while downloading update files
    private int check_update_status = 0;
    /**
     * Weak so that the static singleton does not keep the activity alive; get() returns null once
     * the activity has been collected.
     */
    private WeakReference<Activity> mActivityRef;
    private UpdateAndCheckService mHscau;
    /**
     * Receives every result code; checkApplicationVersion returns early with only a log line when
     * it is unset.
     */
    private IOnlineUpdateCallback mOnlineUpdateCallback;

    public static synchronized OnlineUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new OnlineUpdateManager();
        }
        return mInstance;
    }

    /**
     * Called on every checkApplicationVersion, so each check gets a fresh service bound to the
     * given activity and to the shared listener below.
     */
    public void updateAndCheckServiceInit(Activity activity) {
        this.mActivityRef = new WeakReference<>(activity);
        this.mHscau = new UpdateAndCheckService(this.mActivityRef.get(), "www", this.mHsCheckUpdateServiceListener);
        this.mHscau.setTimeoutInterval(5000);
    }

    /**
     * Receives the version.json result posted by the worker thread in checkApplicationVersion; a
     * Handler built with no arguments runs on the looper of the thread that constructed the
     * manager.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(OnlineUpdateManager.TAG, "checkApplicationVersion resp");
            // Anything that is not a JSONObject, including a null result from the HTTP call, falls
            // through to the failure report below.
            if (msg.obj instanceof JSONObject) {
                JSONObject retObj = (JSONObject) msg.obj;
                if (retObj != null) {
                    try {
                        // An err_no of -1 skips the native version step and goes straight to the
                        // resource check; any other err_no, or none at all, reads the "data"
                        // object, and a missing "data" key throws into the -13 branch.
                        if (!retObj.has("err_no") || retObj.getInt("err_no") != -1) {
                            OnlineUpdateManager.this.onApplicationVersionResponse(retObj.getJSONObject("data"));
                        } else {
                            OnlineUpdateManager.this.checkFiles();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        OnlineUpdateManager.this.mOnlineUpdateCallback.onOnlineUpdateResult(-13);
                    }
                }
                return;
            }
            LogUtils.e(OnlineUpdateManager.TAG, "checkApplicationVersion error");
            OnlineUpdateManager.this.mOnlineUpdateCallback.onOnlineUpdateResult(-13);
        }
    };
    /**
     * Shared by both service stages; check_update_status decides what an error means.
     */
    private HsCheckUpdateServiceListener mHsCheckUpdateServiceListener = new HsCheckUpdateServiceListener() {
        @Override
        public void onError(HsCheckUpdateException e) {
            // In the manifest stage an error is the signal to move on to downloading, so update()
            // runs instead of a failure being reported.
            if (OnlineUpdateManager.this.check_update_status == 0) {
                if (e != null) {
                    e.printStackTrace();
                }
                LogUtils.d(OnlineUpdateManager.TAG, "HsCheckUpdateServiceListener onError");
                OnlineUpdateManager.this.update();
            } else if (OnlineUpdateManager.this.check_update_status == 1) {
                LogUtils.d(OnlineUpdateManager.TAG, "HsCheckUpdateServiceListener 下载更新文件失败");
                e.printStackTrace();
                OnlineUpdateManager.this.mOnlineUpdateCallback.onOnlineUpdateResult(-13);
            }
        }

        @Override
        public void onSuccess(Object result) {
            LogUtils.d(OnlineUpdateManager.TAG, "HsCheckUpdateServiceListener onSuccess");
            OnlineUpdateManager.this.mOnlineUpdateCallback.onOnlineUpdateResult(0);
        }

        @Override
        public void onProgress(long current, long total) {
        }
    };

    public void checkApplicationVersion(Activity activity) {
        if (this.mOnlineUpdateCallback == null) {
            LogUtils.e(TAG, "Please set the callback.");
            return;
        }
        updateAndCheckServiceInit(activity);
        String app_id = AppConfig.getAppId();
        String hscloudServerHost = this.mActivityRef.get().getResources().getString(R.string.hscloudServerHost);
        String url = hscloudServerHost + "/data/flatservice/nativeapp/version.json";
        // Example: with host H, app id 5 and light app id L the request is
        // H/data/flatservice/nativeapp/version.json?app_id=5&platform=android&light_appid=L.
        String requestUrl = url + "?app_id=" + app_id + "&platform=android&light_appid=" + this.mActivityRef.get().getResources().getString(R.string.lightAppid);
        // The HTTP call is synchronous, so it runs on its own thread and posts the result back
        // through mHandler; an exception here is reported straight from the worker thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = (JSONObject) HttpManager.syncGet(requestUrl);
                    Message msg = OnlineUpdateManager.this.mHandler.obtainMessage();
                    msg.obj = result;
                    OnlineUpdateManager.this.mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    OnlineUpdateManager.this.mOnlineUpdateCallback.onOnlineUpdateResult(-13);
                }
            }
        };
        new Thread(runnable).start();
    }

    private void openDownloadPage(String downLoadUrl) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(downLoadUrl));
        it.addCategory(Intent.CATEGORY_BROWSABLE);
        this.mActivityRef.get().startActivity(it);
    }

    /**
     * compareVersion results are used by sign only. Below zero against min_version forces an
     * update, below zero against last_version offers one, and otherwise the flow continues with
     * checkFiles. Example: if the min_version call returns -1, the forced dialog is shown whatever
     * the last_version result is, because that check comes first.
     */
    private void onApplicationVersionResponse(JSONObject resultObj) {
        if (resultObj != null) {
            try {
                String versionNum = BaseTool.getAppVersionNumber(this.mActivityRef.get());
                String lastVersionStr = resultObj.getString("last_version");
                String minVersionStr = resultObj.getString("min_version");
                long latest = BaseTool.compareVersion(versionNum, lastVersionStr);
                long lowest = BaseTool.compareVersion(versionNum, minVersionStr);
                String downloadUrl = resultObj.getString("url");
                String versionDesc = resultObj.getString("version_desc");
                // An empty description is replaced with fixed placeholder text.
                String displayDesc = TextUtils.isEmpty(versionDesc) ? "暂无" : versionDesc;
                if (lowest < 0) {
                    // Forced path: the dialog's button opens the download page, finishes the
                    // activity and ends the process, so checkFiles is not reached.
                    OnlineUpdateNotificationHelper.alert(this.mActivityRef.get(), "更新介绍：\n" + displayDesc, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OnlineUpdateManager.this.openDownloadPage(downloadUrl);
                            OnlineUpdateManager.this.mActivityRef.get().finish();
                            System.exit(0);
                        }
                    }, "当前版本过低", "立即更新");
                } else if (latest < 0) {
                    OnlineUpdateNotificationHelper.confirm(this.mActivityRef.get(), "发现新版本", "更新介绍：\n" + displayDesc, "立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OnlineUpdateManager.this.openDownloadPage(downloadUrl);
                            OnlineUpdateManager.this.mActivityRef.get().finish();
                            System.exit(0);
                        }
                    }, "暂不更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the new version still continues to the resource file
                            // check.
                            OnlineUpdateManager.this.checkFiles();
                        }
                    });
                } else {
                    checkFiles();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.mOnlineUpdateCallback.onOnlineUpdateResult(-13);
            }
        }
    }

    /**
     * Resets the stage to 0 before check() so an error reported by the service is treated as the
     * manifest stage; exceptions here are only printed, and then no result code reaches the
     * callback.
     */
    private void checkFiles() {
        try {
            LogUtils.d(TAG, "checkFiles start");
            this.check_update_status = 0;
            this.mHscau.setMainfestURL(AppConfig.QII_MANIFEST_URL);
            this.mHscau.check();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets stage 1 before update() so later errors report -13. The service's fullUpdate flag picks
     * the full or partial patch URL, and the same URL is given to both setters.
     */
    private void update() {
        try {
            this.check_update_status = 1;
            String updateUrl = AppConfig.QII_PATCH_URL;
            if (!this.mHscau.fullUpdate) {
                updateUrl = AppConfig.QII_PATCH_URL_PART;
            }
            this.mHscau.setUpdateURL(updateUrl);
            this.mHscau.setFullUpdateURL(updateUrl);
            this.mHscau.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnlineUpdateCallback(IOnlineUpdateCallback onlineUpdateCallback) {
        this.mOnlineUpdateCallback = onlineUpdateCallback;
    }
}
