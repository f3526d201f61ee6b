package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.monitor.ExceptionMonitor;

import java.util.Map;

/** Reports of the login error dialogs ("login_error"): the code shown, with its message. */
public final class LoginErrorMonitor {

    public void report(int code, Map<String, Object> extra) {
        ExceptionMonitor.reportFailure("login_error", "login_error_" + code,
                extra == null ? null : String.valueOf(extra.get("message")), extra);
    }
}
