/*
 * Reports, five seconds after the call, why one-key login was not shown on an outer entry point.
 * It does this through ExceptionMonitor under the module "outer_operator_show". The state checks
 * follow the order in OneKeyLoginMonitor but stop after the phone-number check, and use
 * "switch_close" where that class uses "switchClose". reportOuterShowDelayed instead schedules
 * OuterOperatorSuccessTask after the same delay. Both create a Handler with the no-argument
 * constructor, which binds to the calling thread's Looper and throws if that thread has none.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import android.os.Handler;
import android.text.TextUtils;

import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.passport.UserCenter;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.plugins.PluginConfig;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.utils.CollectionUtils;
import com.meituan.passport.utils.LoginDynamicConfigUtil;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.OperatorHelper;

import java.util.HashMap;
import java.util.Map;

public final class OuterOperatorShowReporter {
    public static void reportOuterShow(final Map<String, Object> onekeyParams) {
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public final void run() {
                        // Everything below is evaluated when the delayed runnable fires, so it
                        // describes conditions five seconds after reportOuterShow was called.
                        String state;
                        PluginConfig config = PluginRegistry.getInstance().getOperatorConfig();
                        // -1000 is reported as "cellularRestricted"
                        boolean cellularRestrictedCode = LoginUtils.getPhoneStatus() == -1000;
                        // Without an operator config: no SIM gives "noSIM", a SIM without status
                        // -1000 gives "noCarrier", and otherwise "cellularRestricted".
                        if (config == null) {
                            if (!OperatorHelper.hasSimCard(PageRenderUtils.getAppContext())) {
                                state = "noSIM";
                            } else if (!cellularRestrictedCode) {
                                state = "noCarrier";
                            } else {
                                state = "cellularRestricted";
                            }
                        } else {
                            // With a config, status -1000 wins over the switch and phone-number
                            // checks. Anything that passes all three becomes "unknown".
                            if (cellularRestrictedCode) {
                                state = "cellularRestricted";
                            } else if (!LoginDynamicConfigUtil.getInstance().isOperatorOnekeyEnabled(config)) {
                                state = "switch_close";
                            } else if (TextUtils.isEmpty(LoginUtils.getPhoneNumber())) {
                                state = OperatorHelper.getPhoneStateName();
                            } else {
                                state = "unknown";
                            }
                        }
                        // For example, a missing SIM yields "chinamobile_outer_noSIM".
                        String couldOneKeyState = "chinamobile_outer_" + state;
                        Map<String, Object> map = new HashMap<>();
                        // The caller's entries are copied first, so any same-named key set below
                        // replaces the caller's value. A null map just starts empty.
                        if (onekeyParams != null) {
                            map.putAll(onekeyParams);
                        }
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
                        // Time from the passport init time to when the runnable runs, divided by
                        // 1000.
                        map.put("showTime", (System.currentTimeMillis()
                                - UserCenter.getInstance(PageRenderUtils.getAppContext()).getPassportInitTime()) / 1000);
                        map.put("beginGetPhoneNumTime", LoginUtils.getBeginGetPhoneNumTime());
                        // The operator config is read again here, apart from the one used for the
                        // state.
                        PluginConfig config1 = PluginRegistry.getInstance().getOperatorConfig();
                        if (config1 != null) {
                            map.put("phoneOperatorType", config1.getOperatorType());
                        }
                        // This path always files an exception report, even when the state is
                        // "unknown".
                        ExceptionMonitor.reportException(
                                "outer_operator_show", couldOneKeyState, "外投不展示一键登录", map);
                    }
                }
                , 5000L);
    }

    public static void reportOuterShowDelayed() {
        // Runs the success tracker after five seconds without checking any state.
        new Handler().postDelayed(new OuterOperatorSuccessTask(), 5000L);
    }

}
