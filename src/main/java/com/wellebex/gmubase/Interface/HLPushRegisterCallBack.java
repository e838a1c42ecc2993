/*
 * Callback given a push registration ID as a string.
 */
package com.wellebex.gmubase.Interface;

public interface HLPushRegisterCallBack {
	void onResult(String registrationID);
}
