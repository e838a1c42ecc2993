package com.wellebex.pushgmu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellebex.gmubase.Interface.HLPushReceiveCallBack;
import com.wellebex.gmubase.manager.AppConfig;

/**
 * Takes the pushes that the push SDK delivers and hands each message, read under the backend's
 * "push_extra" key, to the callback set through HLPushManager.setReceivePushCallBack.
 */
public class MyReceiver extends BroadcastReceiver {
	private static HLPushReceiveCallBack mCallBack;

	public static void setCallBack(HLPushReceiveCallBack c) {
		mCallBack = c;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mCallBack != null)
			mCallBack.onReceive(intent.getStringExtra(AppConfig.getConfig("push_extra")));
	}
}
