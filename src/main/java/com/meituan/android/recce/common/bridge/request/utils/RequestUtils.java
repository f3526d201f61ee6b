package com.meituan.android.recce.common.bridge.request.utils;

import android.content.Context;

import com.meituan.android.recce.RecceAppInfo;
import com.meituan.android.recce.utils.AppUtils;

/** Settings of the Recce request bridge. */
public final class RequestUtils {
    private RequestUtils() {
    }

    /** Request errors are thrown only in debuggable builds; release builds drop them. */
    public static boolean isThrowEnabled() {
        Context context = RecceAppInfo.getContext();
        return context != null && AppUtils.isDebug(context);
    }
}
