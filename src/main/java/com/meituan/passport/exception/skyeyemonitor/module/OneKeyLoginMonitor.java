/*
 * Reports whether one-key carrier login could be offered on a login page. For a login type that
 * counts as success, a Skyeye track event is sent. For any other type, an exception is reported
 * whose type is a state string giving the first reason the one-key path failed. Both reports carry
 * the same parameter snapshot from buildOneKeyParams. Both reporters do nothing while the one-key
 * monitor Horn switch is off.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.text.TextUtils;

import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.RecommendLoginHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.login.LoginRecord;
import com.meituan.passport.plugins.PluginConfig;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.utils.ActionBarHelper;
import com.meituan.passport.utils.CollectionUtils;
import com.meituan.passport.utils.LoginDynamicConfigUtil;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.CommonHornConfig;
import com.meituan.passport.utils.OperatorHelper;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.util.HashMap;
import java.util.Map;

public final class OneKeyLoginMonitor {
    /**
     * The checks run in a fixed order and the first match wins. So with status -1000 and an
     * operator config present, the result is "cellularRestricted" even when the one-key switch is
     * also closed.
     */
    public static String getCouldOneKeyState(String loginType) {
        String state;
        PluginConfig config = PluginRegistry.getInstance().getOperatorConfig();
        // -1000 is reported as "cellularRestricted"
        boolean cellularRestrictedCode = LoginUtils.getPhoneStatus() == -1000;
        // With no operator config only device checks apply: no SIM gives "noSIM", a SIM without
        // status -1000 gives "noCarrier", and otherwise "cellularRestricted".
        if (config == null) {
            if (!OperatorHelper.hasSimCard(PageRenderUtils.getAppContext())) {
                state = "noSIM";
            } else if (!cellularRestrictedCode) {
                state = "noCarrier";
            } else {
                state = "cellularRestricted";
            }
        } else {
            if (cellularRestrictedCode) {
                state = "cellularRestricted";
            } else if (!LoginDynamicConfigUtil.getInstance().isOperatorOnekeyEnabled(config)) {
                state = "switchClose";
            } else if (TextUtils.isEmpty(LoginUtils.getPhoneNumber())) {
                // With no phone number yet, the state is whatever name OperatorHelper gives the
                // current phone-number fetch state.
                state = OperatorHelper.getPhoneStateName();
            } else if (ActionBarHelper.getDisplayType() == 0
                    && !isRecommendEnabled(LoginRecord.LoginType.fromTypeName(loginType))) {
                state = "recommendLogin";
            } else if (UserCenter.getInstance(PageRenderUtils.getAppContext()).isLogin()) {
                state = "didLogin";
            } else if (TextUtils.equals(ParamStore.getInstance().getString(), "operator_login_dialog_to_other")) {
                state = "fromPopUpView";
            } else {
                state = "unknown";
            }
        }
        // The state is prefixed, for example "couldOneKeyModule_noSIM" or
        // "couldOneKeyModule_didLogin".
        return "couldOneKeyModule_" + state;
    }

    /**
     * Takes a fresh snapshot on every call, so the values reflect the moment of reporting.
     */
    public static Map<String, Object> buildOneKeyParams(String loginType) {
        Map<String, Object> map = new HashMap<>();
        // A null or empty login type is recorded as an empty string.
        map.put("loginType", TextUtils.isEmpty(loginType) ? "" : loginType);
        map.put("hasPhoneNum", !TextUtils.isEmpty(LoginUtils.getPhoneNumber()));
        map.put("hasLoginSwitchConfig", !CollectionUtils.isEmptyCollection(
                LoginDynamicConfigUtil.getInstance().getLoginTypeNames()));
        map.put("chinaMobileEnable",
                LoginDynamicConfigUtil.getInstance().isLoginTypeEnabled("china_mobile_onekey_login"));
        map.put("chinaUnicomEnable",
                LoginDynamicConfigUtil.getInstance().isLoginTypeEnabled("china_unicom_onekey_login"));
        map.put("chinaTelecomEnable",
                LoginDynamicConfigUtil.getInstance().isLoginTypeEnabled("china_telecom_onekey_login"));
        map.put("supportOperatorLogin", LoginUtils.isSupportOperatorLogin());
        map.put("getPhoneScene", LoginUtils.getPhoneScene());
        // Time from the passport init time to now, divided by 1000.
        map.put("showTime", (System.currentTimeMillis()
                - UserCenter.getInstance(PageRenderUtils.getAppContext()).getPassportInitTime()) / 1000);
        map.put("beginGetPhoneNumTime", LoginUtils.getBeginGetPhoneNumTime());
        PluginConfig config = PluginRegistry.getInstance().getOperatorConfig();
        // phoneOperatorType is left out of the map when there is no operator config.
        if (config != null) {
            map.put("phoneOperatorType", config.getOperatorType());
        }
        return map;
    }

    public static boolean isRecommendEnabled(LoginRecord.LoginType loginType) {
        int recommendShowType = RecommendLoginHelper.getInstance().getRecommendShowType();
        // True only for RECOMMEND with show type 300, 400 or 500. For example, RECOMMEND with 200,
        // or CHINA_MOBILE with 400, gives false.
        return loginType == LoginRecord.LoginType.RECOMMEND
                && (recommendShowType == 300
                || recommendShowType == 400
                || recommendShowType == 500);
    }

    public static void reportElderLogin(LoginRecord.ElderLoginType elderLoginType) {
        if (!CommonHornConfig.isOneKeyMonitorEnabled()) {
            return;
        }
        String loginType = elderLoginType.getLoginTypeName();
        // Only the elder-mode China Mobile type counts as success. Every other elder type is
        // reported with its computed state and the fixed reason text "one-key login not shown by
        // default".
        if (elderLoginType == LoginRecord.ElderLoginType.ELDER_CHINA_MOBILE) {
            SkyeyeMonitorFacade.track("biz_passport", "couldOneKeyModule", "couldOneKeyModule_success", buildOneKeyParams(loginType));
        } else {
            ExceptionMonitor.reportException("couldOneKeyModule", getCouldOneKeyState(loginType),
                    "默认不展示一键登录", buildOneKeyParams(loginType));
        }
    }

    public static void reportLoginType(LoginRecord.LoginType loginRecord) {
        if (!CommonHornConfig.isOneKeyMonitorEnabled()) {
            return;
        }
        String loginType = loginRecord.getTypeName();
        // Success means China Mobile itself, or a recommend page whose show type allows one-key.
        // Everything else goes to the exception report.
        if (loginRecord == LoginRecord.LoginType.CHINA_MOBILE || isRecommendEnabled(loginRecord)) {
            SkyeyeMonitorFacade.track("biz_passport", "couldOneKeyModule", "couldOneKeyModule_success", buildOneKeyParams(loginType));
        } else {
            ExceptionMonitor.reportException("couldOneKeyModule", getCouldOneKeyState(loginType),
                    "默认不展示一键登录", buildOneKeyParams(loginType));
        }
    }

}
