package com.meituan.passport.exception.monitor;

import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports of the logins outside the password, SMS and one-key pages (third-party, face, bind and
 * recommend logins), under "other_login": the login type is recorded first (setLoginType) and
 * goes with every report after it, the counterpart of AccountLoginMonitor and the dynamic-login
 * reports in PayUtils.
 */
public final class OtherLoginMonitor {

    private static volatile String loginType;

    private OtherLoginMonitor() {
    }

    public static void setLoginType(String type) {
        loginType = type;
    }

    public static void reportSuccess() {
        SkyeyeMonitor.reportSuccess("biz_passport", "other_login", "other_login_success", withType(null));
    }

    public static void reportRiskRejection(Map map) {
        ExceptionMonitor.reportFailure("other_login", "other_login_risk_rejection", "风控拒绝", withType(map));
    }

    public static void reportPassportException(Map map) {
        ExceptionMonitor.reportFailure("other_login", "other_login_passport_exception", "后台返回错误", withType(map));
    }

    public static void reportLoginException(ApiException e) {
        Map map = new HashMap();
        if (e != null) {
            map.put("code", e.code);
            map.put("message", e.getMessage());
            map.put("type", e.type);
        }
        ExceptionMonitor.reportFailure("other_login", "other_login_other", "其他异常", withType(map));
    }

    /** The face check of a face login ended without a result (failed, cancelled, no response code). */
    public static void reportFaceVerifyFailure(int code, String message, String type) {
        Map map = new HashMap();
        map.put("code", code);
        map.put("message", message);
        ExceptionMonitor.reportFailure("face_verification", type, message, withType(map));
    }

    public static void reportFaceVerifySuccess() {
        SkyeyeMonitor.reportSuccess("biz_passport", "face_verification", "face_verification_success", withType(null));
    }

    private static Map withType(Map map) {
        Map result = map == null ? new HashMap() : new HashMap(map);
        result.put("loginType", loginType);
        return result;
    }
}
