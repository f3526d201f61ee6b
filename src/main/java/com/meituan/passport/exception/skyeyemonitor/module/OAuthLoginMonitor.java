/*
 * Each call sends one report. reportSuccess forwards the caller's extra map to SkyEye unchanged,
 * and reportFailure copies the exception's code and message into a fresh map for ExceptionMonitor.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/** Reports of the sign-ins with a third-party account that is already bound ("oauth_login_binded"). */
public final class OAuthLoginMonitor {

    public void reportSuccess(Map extra) {
        SkyeyeMonitor.reportSuccess("biz_passport", "oauth_login_binded", "oauth_login_binded_success", extra);
    }

    public void reportFailure(ApiException e) {
        Map<String, Object> map = new HashMap<>();
        // A null exception still files a failure, with an empty map and a null message.
        if (e != null) {
            map.put("code", e.code);
            map.put("message", e.getMessage());
        }
        ExceptionMonitor.reportFailure("oauth_login_binded", "oauth_login_binded_failure",
                e == null ? null : e.getMessage(), map);
    }
}
