/*
 * Static factory and facade that picks one push backend and forwards calls to it. getInstance
 * chooses the backend from manifest meta-data, stores that backend's intent extra key in AppConfig
 * under "push_extra", and caches the manager, so later getInstance calls return the cached one.
 * setPushManagerInstance can replace it with any implementation. Each static wrapper forwards only
 * once an instance exists; otherwise it logs, getRegistrationID returns null and isStop returns
 * true. getInstance must run before initPushService, which uses the context getInstance last
 * stored.
 */
package com.wellebex.pushgmu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.Interface.HLPushRegisterCallBack;
import com.wellebex.gmubase.Interface.IHLPushManager;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.utils.LogUtils;

import java.util.Set;

/***
 * 消息推送工厂类，实现选择使用进行接口
 * 
 */
public class HLPushManager {
	public static final int JPUSH = 0;
	public static final int JXPUSH = 1;
	private static final String HSPUSHKEY = "HSPUSH_APPKEY";
	private static final String JPUSHKEY = "JPUSH_APPKEY";
	private static final String TAG = HLPushManager.class
			.getSimpleName();
	/**
	 * Set by getInstance or replaced by setPushManagerInstance; every static wrapper reads it.
	 */
	private static IHLPushManager mHLPushManager;
	/**
	 * -1 means not yet decided; after the first getInstance that creates a manager it holds JPUSH
	 * or JXPUSH and is not recomputed.
	 */
	private static int PUSH_KIND = -1;
	/**
	 * Overwritten by every getInstance call, even when the cached manager is returned, and used as
	 * the context for initPushService.
	 */
	private static Context mContext;
	public static String STATUS_CODE = "sc";// 总的状态码key

	private HLPushManager() {
	}

	/**
	 * 获取对应平台信息推送对象
	 * 
	 * @param context
	 * @return
	 */
	public static IHLPushManager getInstance(Context context) {
		mContext = context;
		if (mHLPushManager != null) {
			return mHLPushManager;
		}
		if (PUSH_KIND == -1) {
			PUSH_KIND = getPushType(context);
		}
		// The value stored under push_extra is JPush's EXTRA_EXTRA constant for JPush or a fixed
		// string for the other backend.
		if (PUSH_KIND == JPUSH) {
			AppConfig.setConfig("push_extra", JPushInterface.EXTRA_EXTRA);
			mHLPushManager = new HLJPUSHManager();
		} else if (PUSH_KIND == JXPUSH) {
			AppConfig.setConfig("push_extra", "intent_notification_extra");
			mHLPushManager = new HLJXPUSHManager();
		} else {
			mHLPushManager = new HLJPUSHManager();
		}
		return mHLPushManager;
	}

	/**
	 * Either argument may be null to leave that part unchanged; a manager set here is what later
	 * getInstance calls return, because the cache check comes first.
	 */
	public static void setPushManagerInstance(IHLPushManager hlPushManager,
			String extra) {
		if (hlPushManager != null)
			mHLPushManager = hlPushManager;

		if (extra != null)
			AppConfig.setConfig("push_extra", extra);
	}

	/***
	 * 获取元信息数据
	 * 
	 * @param key
	 * @return
	 */
	public static String getMetaDataByKey(Context context, String key) {
		// Stays empty when the package lookup fails; Bundle.getString gives null when the key is
		// absent.
		String result = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			result = appInfo.metaData.getString(key);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Both keys come from getMetaDataByKey, and TextUtils.isEmpty treats a missing key (null) and
	 * an empty string alike.
	 */
	public static int getPushType(Context context) {
		String jpushKey = getMetaDataByKey(context, JPUSHKEY);
		String hspushKey = getMetaDataByKey(context, HSPUSHKEY);
		// Wellebex push is chosen only when JPUSH_APPKEY is empty and HSPUSH_APPKEY is set. Both
		// set, or neither, gives JPush.
		if (TextUtils.isEmpty(jpushKey) && !TextUtils.isEmpty(hspushKey)) {
			return JXPUSH;
		}
		return JPUSH;

	}

	/**
	 * init iterface
	 */
	public static void initPushService(int ResId) {
		// Uses the context from the last getInstance call, so calling this before getInstance only
		// logs.
		if (mHLPushManager != null)
			mHLPushManager.initPushService(mContext, ResId);
		else
			LogUtils.e(TAG, "未创建推送实例，初始化失败!");
	}

	/**
	 * Register iterface
	 */
	public static void registerPush(HLPushRegisterCallBack c) {
		if (mHLPushManager != null)
			mHLPushManager.registerPush(c);
		else
			LogUtils.e(TAG, "未创建推送实例，注册推送服务失败!");
	}

	/**
	 * Message receive iterface Receiving the notification
	 */
	public static void setReceivePushCallBack(HLPushReceiveCallBack c) {
		if (mHLPushManager != null)
			mHLPushManager.setReceivePushCallBack(c);
		else
			LogUtils.e(TAG, "未创建推送实例，注册推送接受回调失败!");
	}

	/**
	 * Get was registered id
	 * 
	 * @return
	 */
	public static String getRegistrationID() {
		if (mHLPushManager != null)
			return mHLPushManager.getRegistrationID();
		else {
			LogUtils.e(TAG, "未创建推送实例，注册推送接受回调失败!");
			return null;
		}
	}

	/**
	 * stop push (service)
	 */
	public static void stopPushService() {
		if (mHLPushManager != null)
			mHLPushManager.stopPushService();
		else
			LogUtils.e(TAG, "未创建推送实例，没有可以停止的推送服务!");
	}

	/**
	 * rebuild push (service)
	 */
	public static void startPushService() {
		if (mHLPushManager != null)
			mHLPushManager.startPushService();
		else
			LogUtils.e(TAG, "未创建推送实例，不能创建推送服务!");
	}

	/**
	 * is start push service.
	 */
	public static boolean isStop() {
		// With no manager, push is reported as stopped.
		return mHLPushManager != null ? mHLPushManager.isStop() : true;
	}

	/**
	 * set alias
	 */
	public static void setAlias(String alias, HLPushReceiveCallBack c) {
		if (mHLPushManager != null)
			mHLPushManager.setAlias(alias, c);
		else
			LogUtils.e(TAG, "未创建推送实例，不能设置别名!");
	}

	/**
	 * set tags
	 */
	public static void setTags(Set<String> tags, HLPushReceiveCallBack c) {
		if (mHLPushManager != null)
			mHLPushManager.setTags(tags, c);
		else
			LogUtils.e(TAG, "未创建推送实例，不能设置标签!");
	}

	/**
	 * delete alias
	 */
	public static void deleteAlias() {
		if (mHLPushManager != null)
			mHLPushManager.deleteAlias();
		else
			LogUtils.e(TAG, "未创建推送实例，不能删除别名!");
	}

	/**
	 * delete tags
	 */
	public static void deleteTags(Set<String> tags) {
		if (mHLPushManager != null)
			mHLPushManager.deleteTags(tags);
		else
			LogUtils.e(TAG, "未创建推送实例，不能删除标签!");
	}

	/**
	 * clean tags
	 */
	public static void cleanTags() {
		if (mHLPushManager != null)
			mHLPushManager.cleanTags();
		else
			LogUtils.e(TAG, "未创建推送实例，不能删除全部标签!");
	}

}
