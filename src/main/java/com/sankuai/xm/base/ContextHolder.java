package com.sankuai.xm.base;

import android.content.Context;

import com.sankuai.xm.im.IMClient;

/** The app context the IM SDK's modules share: the one the IM client was set up with. */
public final class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    /** The app context, or null before the IM client is set up. */
    public Context getContext() {
        return IMClient.getInstance().getContext();
    }
}
