package com.meituan.passport.exception.monitor;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports of the account (password) sign-in, the counterpart of the dynamic-login reports in
 * PayUtils: success on SkyEye, failures through ExceptionMonitor under "account_login".
 */
public final class AccountLoginMonitor {

    private AccountLoginMonitor() {
    }

    public static void reportSuccess() {
        SkyeyeMonitor.reportSuccess("biz_passport", "account_login", "account_login_success", null);
    }

    public static void reportRiskRejection(Map map) {
        ExceptionMonitor.reportFailure("account_login", "account_login_risk_rejection", "风控拒绝", map);
    }

    public static void reportPassportException(Map map) {
        ExceptionMonitor.reportFailure("account_login", "account_login_passport_exception", "后台返回错误", map);
    }

    /** A sign-in refused for its account or password (code 101005). */
    public static void reportLoginFailure(ApiException e) {
        ExceptionMonitor.reportFailure("account_login", "account_login_failed", "登录失败", toMap(e));
    }

    public static void reportLoginException(ApiException e) {
        ExceptionMonitor.reportFailure("account_login", "account_login_other", "其他异常", toMap(e));
    }

    private static Map toMap(ApiException e) {
        Map map = new HashMap();
        // A null exception is still reported, with an empty map.
        if (e != null) {
            map.put("code", e.code);
            map.put("message", e.getMessage());
            map.put("type", e.type);
        }
        return map;
    }
}
