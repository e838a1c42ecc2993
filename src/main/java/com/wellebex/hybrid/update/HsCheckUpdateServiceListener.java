package com.wellebex.hybrid.update;

/**
 * Told on the main thread how a check or update of UpdateAndCheckService ended.
 */
public interface HsCheckUpdateServiceListener {
    void onError(HsCheckUpdateException e);

    void onSuccess(Object result);

    void onProgress(long current, long total);
}
