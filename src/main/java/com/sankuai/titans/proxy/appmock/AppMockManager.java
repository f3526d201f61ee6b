/*
 * Holds the process-wide on/off flag for mock redirection and reuses the base proxy flow
 * unchanged, so requests keep their own URLs.
 */
package com.sankuai.titans.proxy.appmock;

import com.sankuai.titans.proxy.AbsProxyManager;

public class AppMockManager extends AbsProxyManager {

    private boolean mEnable = false;

    private AppMockManager() {
    }


    public boolean enable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }

    public static AppMockManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Loaded on the first getInstance call, so the instance is created lazily and once.
     */
    private static class SingletonHolder {
        private static final AppMockManager INSTANCE = new AppMockManager();
    }

}
