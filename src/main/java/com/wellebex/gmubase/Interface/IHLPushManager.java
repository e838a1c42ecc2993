/*
 * Operations a push backend supplies: starting its service, optionally with a resource id,
 * registering with a callback for the registration ID, a message callback, stopping and restarting
 * with a stop-state query, and setting, deleting or listing an alias and tags.
 */
package com.wellebex.gmubase.Interface;

import android.content.Context;

import java.util.Set;

/**
 * One push backend, chosen by HLPushManager.
 */
public interface IHLPushManager {
	void initPushService(Context context);

	void initPushService(Context context, int ResId);

	void registerPush(HLPushRegisterCallBack c);

	void setReceivePushCallBack(HLPushReceiveCallBack c);

	String getRegistrationID();

	void stopPushService();

	void startPushService();

	boolean isStop();

	void setAlias(String alias, HLPushReceiveCallBack c);

	void setTags(Set<String> tags, HLPushReceiveCallBack c);

	void deleteAlias();

	void deleteTags(Set<String> tags);

	void cleanTags();

	void getAllTags();
}
