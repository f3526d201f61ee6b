package com.meituan.android.common.weaver.impl;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.natives.NativeTraceEvent;
import com.meituan.android.common.weaver.interfaces.ffp.ExtraInfoProvider;

import java.util.Map;

/**
 * Adds the extras a page supplies (an activity that is an ExtraInfoProvider) to its FFP event;
 * extras the event already holds are kept.
 */
public final class ExtraDataProvider {
    private static final ExtraDataProvider INSTANCE = new ExtraDataProvider();

    @NonNull
    public static ExtraDataProvider getInstance() {
        return INSTANCE;
    }

    public void attachExtras(@NonNull Activity activity, @NonNull NativeTraceEvent event) {
        if (!(activity instanceof ExtraInfoProvider)) {
            return;
        }
        for (Map.Entry<String, Object> entry : ((ExtraInfoProvider) activity).getExtras().entrySet()) {
            if (event.getExtra(entry.getKey()) == null) {
                event.putExtra(entry.getKey(), entry.getValue());
            }
        }
    }
}
