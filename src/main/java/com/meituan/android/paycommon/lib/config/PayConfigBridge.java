/*
 * Forwards two callback interfaces to static helpers: user-lock exceptions go unchanged to
 * MTPayConfig, and log messages go to HttpDnsLogUtils. The class holds no state, so both shared
 * instances behave the same way.
 */
package com.meituan.android.paycommon.lib.config;

import android.app.Activity;

import com.meituan.android.httpdns.Logger2;
import com.meituan.android.paybase.config.UserLockHandler;
import com.sankuai.meituan.kernel.net.httpDns.HttpDnsLogUtils;

public final class PayConfigBridge implements UserLockHandler, Logger2 {

    public static final PayConfigBridge INSTANCE = new PayConfigBridge();
    public static final PayConfigBridge ALT_INSTANCE = new PayConfigBridge();

    @Override
    public final void handleUserLockException(Activity activity, int code, String message) {
        MTPayConfig.handleUserLockException(activity, code, message);
    }

    @Override
    public final void log(String message) {
        HttpDnsLogUtils.log(message);
    }
}
