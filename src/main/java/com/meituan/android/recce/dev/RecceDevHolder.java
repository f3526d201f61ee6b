/*
 * Holds one process-wide debug module in a singleton created lazily through a nested holder class;
 * callers set the module, then read it back or ask whether debugging is supported.
 */
package com.meituan.android.recce.dev;

/**
 * 用于hold调试版的实例，便于全局访问
 */
public class RecceDevHolder {
    private IRecceModule mDevModule;

    private static class Holder {
        static RecceDevHolder instance = new RecceDevHolder();
    }

    public static RecceDevHolder getInstance() {
        return Holder.instance;
    }

    public IRecceModule getDevModule() {
        return mDevModule;
    }

    /**
     * Reads the field into a local once, so the null check and isEnabled() see the same reference;
     * returns false when no module has been set.
     */
    public boolean isSupportDev() {
        IRecceModule devModule = mDevModule;
        return devModule != null && devModule.isEnabled();
    }

    public void setRecceDevModule(IRecceModule devModule) {
        mDevModule = devModule;
    }
}
