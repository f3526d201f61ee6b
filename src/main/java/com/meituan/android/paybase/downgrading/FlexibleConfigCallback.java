/*
 * Copies the flexible switches from each successful config push into the config bean held by the
 * manager. Each push sets every listed switch, so a key missing from the payload resets its switch
 * to the default given to optBoolean, not to its previous value. When no default is given, that
 * default is false. All setters run in order inside one try, so an exception part-way leaves the
 * earlier switches updated and the later ones unchanged.
 */
package com.meituan.android.paybase.downgrading;

import com.alipay.sdk.m.j.b_2;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

public final class FlexibleConfigCallback implements HornCallback {
    public final PayConfigManager configManager;

    public FlexibleConfigCallback(PayConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public final void onChanged(boolean success, String s) {
        b_2.p0("pay_flexible_config", success, s);
        if (success) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // This only writes local storage. The static flag that isFinanceBootOptimize
                // returns keeps the value read when the bean class was loaded.
                PayHornConfigBean.setFinanceBootOptimize(jsonObject.optBoolean("finance_boot_optimize"));
                // A true second argument keeps a switch on when its key is absent. For example,
                // the payload {} sets asynFingerprintSwitch to true and androidPayThreadSwitch to
                // false.
                configManager.getConfig().setAsynFingerprintSwitch(jsonObject.optBoolean("hybrid_halfcashier_asyncloading_fingerprint_switch", true));
                configManager.getConfig().setRouteInfoSaveSwitch(jsonObject.optBoolean("route_info_save_switch", true));
                configManager.getConfig().setHwNotDrawPointSwitch(jsonObject.optBoolean("hw_not_draw_point_switch", true));
                configManager.getConfig().setAndroidPayThreadSwitch(jsonObject.optBoolean("android_pay_thread_switch"));
                configManager.getConfig().setPayRequestUtilsInstanceSwitch(jsonObject.optBoolean("payrequestutils_instance_switch"));

                // The argument is negated, so a payload without use_new_cashier_callback passes
                // false.
                b_2.B0(!jsonObject.optBoolean("use_new_cashier_callback", true));


                configManager.getConfig().setAndroidRouterLoadingBackEnabled(jsonObject.optBoolean("android_router_back_enabled"));
                configManager.getConfig().setAndroidBugfixParams(jsonObject.optBoolean("android_bugfix_params", true));
                configManager.getConfig().setSamsungFoldSwitch(jsonObject.optBoolean("samsung_fold_switch"));
                configManager.getConfig().setOpenCardpayParamsSwitch(jsonObject.optBoolean("open_cardpayparams_switch", true));
                configManager.getConfig().setDiscountMonitorSwitch(jsonObject.optBoolean("discount_monitor_switch"));
                configManager.getConfig().setRouterResultSwitch(jsonObject.optBoolean("use_pay_router_for_promotion"));
                configManager.getConfig().setRouterSignPaySwitch(jsonObject.optBoolean("use_pay_router_for_sign_pay"));
                configManager.getConfig().setAndroidResetGoogleFingerprintLocked(jsonObject.optBoolean("android_reset_google_fingerprint_locked", true));
                configManager.getConfig().setAndroidOptimizeExperience(jsonObject.optBoolean("android_optimize_experience", true));
                configManager.getConfig().setShowDelayPayLoading(jsonObject.optBoolean("show_delay_pay_loading", true));
                configManager.getConfig().setForceUsingOriginTte(jsonObject.optBoolean("force_using_origin_tte"));

                configManager.getConfig().setEnableOldWechatPayScore(jsonObject.optBoolean("enable_old_wechat_pay_score", false));

                // optString gives an empty string for a missing key. The bean's parser then fails
                // on it, turns the new Shark config off and empties the white-list text. The
                // black-list call below behaves the same way and switches Shark requests off.
                configManager.getConfig().setSharkWhiteConfig(jsonObject.optString("shark_white_config"));
                configManager.getConfig().setSharkBlackConfig(jsonObject.optString("shark_black_config"));

                // The switches from here to the end all fall back to false when their keys are
                // absent.
                configManager.getConfig().setEnableHybridCashierBlacklistConfig(jsonObject.optBoolean("enable_hybrid_release_process_v2", false));

                configManager.getConfig().setDeleteOldRouter(jsonObject.optBoolean("delete_old_router", false));

                configManager.getConfig().setDisableNativeCashierTrack(jsonObject.optBoolean("disable_native_cashier_track", false));
                configManager.getConfig().setDisableNativeCashier(jsonObject.optBoolean("disable_native_cashier", false));

                configManager.getConfig().setEnableHybridPredisplayRefactor(jsonObject.optBoolean("enable_hybrid_predisplay_refactor", false));
                configManager.getConfig().setEnableReccePredisplayRefactor(jsonObject.optBoolean("enable_recce_predisplay_refactor", false));
            } catch (Exception e) {
                b_2.m0("PayCashierHornConfigService_flexibleConfigCallback", e.getMessage());
            }
        }
    }
}
