/*
 * Callback given the text of each received push message.
 */
package com.wellebex.gmubase.Interface;

public interface HLPushReceiveCallBack {
	void onReceive(String message);
}
