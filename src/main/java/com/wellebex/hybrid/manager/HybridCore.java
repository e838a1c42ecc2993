/*
 * Singleton giving access to the same PageManager that HybridApplication.getPageManager returns.
 */
package com.wellebex.hybrid.manager;

public class HybridCore {
    private static final HybridCore mInstance = new HybridCore();

    public static HybridCore getInstance() {
        return mInstance;
    }

    public PageManager getPageManager() {
        return PageManager.getInstance();
    }
}
