/*
 * Adapts the JPush client library to the IHLPushManager interface as one of the push backends the
 * factory can return. initPushService must run first, because it stores the application context
 * that every later JPushInterface call receives. registerPush caches the ID that getRegistrationID
 * returns. Each alias and tag call takes a new request sequence number from a static counter
 * shared by all instances.
 */
package com.wellebex.pushgmu;

import android.content.Context;
import android.content.IntentFilter;

import cn.jpush.android.api.JPushInterface;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.Interface.HLPushRegisterCallBack;
import com.wellebex.gmubase.Interface.IHLPushManager;

import java.util.Set;

public class HLJPUSHManager implements IHLPushManager {

	private String tag = "JPUSH";
	/**
	 * Static, so the counter is shared by every instance; it starts at 1 and is pre-incremented,
	 * so the first alias or tag request sends 2.
	 */
	private static int sequence = 1;
	private IntentFilter filter;
	private Context mContext;
	private String registrationID;

	/**
	 * init iterface
	 */
	@Override
	public void initPushService(Context context) {
		// Delegates with resource ID 0, which this backend does not use.
		initPushService(context, 0);
	}

	@Override
	public void initPushService(Context context, int ResId) {
		// Stores the application context rather than the caller's, so an Activity passed in is not
		// kept after this call.
		mContext = context.getApplicationContext();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(mContext);
	}

	/**
	 * Register iterface
	 */
	@Override
	public void registerPush(HLPushRegisterCallBack c) {
		// Reads the ID JPush already holds and caches it, so getRegistrationID returns the value
		// from the latest registerPush call, or null if registerPush was never called.
		registrationID = JPushInterface.getRegistrationID(mContext);
		if (registrationID.isEmpty()) {
			if (null != c)
				c.onResult("");
		} else {
			if (null != c)
				c.onResult(registrationID);
		}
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
		return registrationID;
	}

	/**
	 * stop push (service)
	 */
	@Override
	public void stopPushService() {
		JPushInterface.stopPush(mContext);
	}

	/**
	 * rebuild push (service)
	 */
	@Override
	public void startPushService() {
		JPushInterface.resumePush(mContext);
	}

	/**
	 * is start push service.
	 */
	@Override
	public boolean isStop() {
		return JPushInterface.isPushStopped(mContext);
	}

	/**
	 * set alias
	 */
	@Override
	public void setAlias(String alias, HLPushReceiveCallBack c) {
		sequence++;
		JPushInterface.setAlias(mContext, sequence, alias);
	}

	/**
	 * set tags
	 */
	@Override
	public void setTags(Set<String> tags, HLPushReceiveCallBack c) {
		sequence++;
		JPushInterface.setTags(mContext, sequence, tags);
	}

	/**
	 * delete alias
	 */
	@Override
	public void deleteAlias() {
		sequence++;
		JPushInterface.deleteAlias(mContext, sequence);
	}

	/**
	 * delete tags
	 */
	@Override
	public void deleteTags(Set<String> tags) {
		sequence++;
		JPushInterface.deleteTags(mContext, sequence, tags);
	}

	/**
	 * clean tags
	 */
	@Override
	public void cleanTags() {
		sequence++;
		JPushInterface.cleanTags(mContext, sequence);
	}

	/**
	 * get all tags
	 */
	@Override
	public void getAllTags() {
		sequence++;
		JPushInterface.getAllTags(mContext, sequence);
	}
}
