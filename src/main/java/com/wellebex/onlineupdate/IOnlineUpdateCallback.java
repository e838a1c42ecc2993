package com.wellebex.onlineupdate;

public interface IOnlineUpdateCallback {
    /**
     * @param result 0 when the app's resources are up to date, -13 when the check or update failed
     */
    void onOnlineUpdateResult(int result);
}
