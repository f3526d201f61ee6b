/*
 * Builds the request parameters for an operator one-key login. After the base class fills its
 * share, putParams adds entries that depend on the operator type code, the dynamic login config
 * and recommend mode.
 */
package com.meituan.passport.onekeylogin.model;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.clickaction.ParamEncoder;
import com.meituan.passport.pojo.request.BaseLoginRequest;
import com.meituan.passport.utils.LoginDynamicConfigUtil;

import java.util.Map;

/**
 * 运营商登录参数
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class OperatorLoginRequest extends BaseLoginRequest {

    /**
     * 手机Token
     */
    public ParamEncoder<String> phoneToken;

    /**
     * 应用ID
     */
    public ParamEncoder<String> appId;

    /**
     * 运营商类型
     */
    public ParamEncoder<String> operatorType;

    /**
     * 场景码
     */
    public ParamEncoder<String> sceneCode;

    /**
     * 其他登录参数
     */
    public ParamEncoder<String> loginExtra;

    @Override
    public final void putParams(Map<String, Object> params) {
        super.putParams(params);
        // With no operator type, only the base parameters are sent; extra_param, secondary_version
        // and the ticket are all left out.
        if (operatorType == null || TextUtils.isEmpty(operatorType.getValue())) {
            return;
        }
        String extraParam = null;
        // Each code picks a config key; for example, "0" reads the extra param stored under
        // "china_telecom_onekey_login". Any other code leaves extraParam null, and it is passed to
        // putIfNotNull as null.
        switch (operatorType.getValue()) {
            case "1":
                extraParam = LoginDynamicConfigUtil.getInstance().getExtraParam("china_mobile_onekey_login");
                break;
            case "0":
                extraParam = LoginDynamicConfigUtil.getInstance().getExtraParam("china_telecom_onekey_login");
                break;
            case "2":
                extraParam = LoginDynamicConfigUtil.getInstance().getExtraParam("china_unicom_onekey_login");
                break;
            default:
                break;
        }
        putIfNotNull(params, "extra_param", extraParam);
        // Once an operator type is present, secondary_version is set to 1 whatever the type code
        // is.
        putIfNotNull(params, "secondary_version", 1);
        // The ticket is added only while RecommendLoginHelper reports recommend mode.
        if (RecommendLoginHelper.getInstance().isRecommendMode()) {
            putIfNotNull(params, "login_auth_ticket", RecommendLoginHelper.getInstance().getTicket());
        }
    }
}
