/*
 * Adapts the HsPushInterface SDK to IHLPushManager. initPushService(Context, int) must run before
 * the other calls. It stores the application context and starts the SDK with an app key read from
 * manifest meta-data, the device UUID from AppConfig and a fixed server URL. Registration is not
 * handled here; getRegistrationID asks the SDK on each call. The alias and tag methods do nothing
 * in this backend.
 */
package com.wellebex.pushgmu;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.Interface.HLPushRegisterCallBack;
import com.wellebex.gmubase.Interface.IHLPushManager;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.push.HsPushInterface;

import java.util.Set;

public class HLJXPUSHManager implements IHLPushManager {

	private String tag = "JXPUSH";
	private IntentFilter filter;
	private Context mContext;
	private String registrationID;
	/**
	 * Server address passed to the SDK's init call as its third argument.
	 */
	private static final String M1Server =
	"http://203.0.113.10:2802/frontend/getM1Server.json";

	/**
	 * init iterface
	 */
	@Override
	public void initPushService(Context context) {
		// The one-argument form only logs and sets no context, so the int form is the one that
		// initialises this backend.
		Log.e(tag, "该API 恒生推送不使用，请使用initPushService(Context context, int ResId)接口");
	}

	@Override
	public void initPushService(Context context, int ResId) {
		mContext = context.getApplicationContext();
		String deviceId = AppConfig.getDeviceUUID();
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reads the same manifest meta-data entry that HLPushManager.getPushType checks when it
		// picks this backend.
		String appKey = appInfo.metaData.getString("HSPUSH_APPKEY");
		Log.e("initPushService", " appKey == " + appKey);
		HsPushInterface.getInstall(mContext).init(appKey, deviceId, M1Server);
		// ResId is handed to the SDK as the notification icon.
		HsPushInterface.getInstall(mContext).setNotificationIcon(ResId);
	}

	/**
	 * Register iterface
	 */
	@Override
	public void registerPush(HLPushRegisterCallBack c) {
	}

	/**
	 * Message receive iterface Receiving the notification
	 */
	@Override
	public void setReceivePushCallBack(HLPushReceiveCallBack c) {
		MyReceiver.setCallBack(c);
	}

	/**
	 * Get was registered id
	 * 
	 * @return
	 */
	@Override
	public String getRegistrationID() {
		// Queried on every call and then cached in the field, which no other method in this class
		// reads.
		registrationID = HsPushInterface.getInstall(mContext).getRegisterId();
		return registrationID;
	}

	/**
	 * stop push (service)
	 */
	@Override
	public void stopPushService() {
		HsPushInterface.getInstall(mContext).stopService();
	}

	/**
	 * rebuild push (service)
	 */
	@Override
	public void startPushService() {
		Log.e("HLJXPUSHManager", "startPushService");
		HsPushInterface.getInstall(mContext).startService();
	}

	/**
	 * is start push service.
	 */
	@Override
	public boolean isStop() {
		Log.e("HLJXPUSHManager", "isStop");
		return HsPushInterface.getInstall(mContext).isPushStoped();
	}

	/**
	 * set alias
	 */
	@Override
	public void setAlias(String alias, HLPushReceiveCallBack c) {
	}

	/**
	 * set tags
	 */
	@Override
	public void setTags(Set<String> tags, HLPushReceiveCallBack c) {
	}

	/**
	 * delete alias
	 */
	@Override
	public void deleteAlias() {
	}

	/**
	 * delete tags
	 */
	@Override
	public void deleteTags(Set<String> tags) {
	}

	/**
	 * clean tags
	 */
	@Override
	public void cleanTags() {
	}

	/**
	 * get all tags
	 */
	@Override
	public void getAllTags() {
	}

}
