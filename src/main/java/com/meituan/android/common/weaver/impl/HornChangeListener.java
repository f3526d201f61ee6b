/*
 * Receives config-change callbacks and passes the config string and the stored context to
 * WeaverState.updateConfig, but only when the callback's first flag is true.
 */
package com.meituan.android.common.weaver.impl;

import android.content.Context;

import com.meituan.android.common.horn.HornCallback;

/**
 * To listen to horn config change.
 */
public final class HornChangeListener implements HornCallback  {
    public final Context context;

    public HornChangeListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onChanged(boolean first, String s) {
        if (!first) {
            return;
        }

        WeaverState.updateConfig(s, context);
    }
}
