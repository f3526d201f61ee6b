/*
 * Static analytics helpers for the hybrid payment flow. Each method first reports its own class
 * and method names to NativeCodeRemovalMonitor. It then sends its data to PayAnalytics, tagged
 * with the page name of the given activity. The half-page cashier methods each send one scene and
 * one event under fixed keys, while the sign-pay method sends a parameter map.
 */
package com.meituan.android.pay.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

import java.util.HashMap;

public final class HybridPayAnalyseUtils {

    public static void reportStartSignPay(final Activity activity, final int from, final String scene) {
        NativeCodeRemovalMonitor.reportClassMethod("HybridMeituanPayAnalyseUtils", "analyseStartHybridSignPay");
        // The map always gets from, autoboxed from the int. Scene is added only when TextUtils
        // finds it non-null and non-empty, so a null scene gives a map holding just from.
        HashMap<String,Object> sceneParamMap = new HashMap<>();
        Integer fromValue = from;
        if (!TextUtils.isEmpty("from") && fromValue != null){
            sceneParamMap.put("from",fromValue);
        }
        if (!TextUtils.isEmpty(scene)){
            sceneParamMap.put("scene",scene);
        }
        PayAnalytics.reportMap(sceneParamMap, getActivityPageName(activity));
    }

    public static void reportHalfPageCashierResult(final Activity activity) {
        NativeCodeRemovalMonitor.reportClassMethod("HybridMeituanPayAnalyseUtils", "analyseHybridHalfPageCashierResult");
        PayAnalytics.reportScene("b_pay_hybrid_mt_get_result_sc", getActivityPageName(activity));
        PayAnalytics.reportEvent("hybrid_mt_get_result", getActivityPageName(activity));
    }

    public static void reportHalfPageCashierDowngrade(final Activity activity) {
        NativeCodeRemovalMonitor.reportClassMethod("HybridMeituanPayAnalyseUtils", "analyseHybridHalfPageCashierDowngrade");
        PayAnalytics.reportScene("b_pay_hybrid_mt_downgrade_reason_sc", getActivityPageName(activity));
        PayAnalytics.reportEvent("hybrid_mt_downgrade_reason", getActivityPageName(activity));
    }

    public static void reportHalfPageCashierPaySuccess(final Activity activity) {
        NativeCodeRemovalMonitor.reportClassMethod("HybridMeituanPayAnalyseUtils", "analyseHybridHalfPageCashierPaySucc");
        PayAnalytics.reportScene("b_pay_hybrid_mt_pay_succ_sc", getActivityPageName(activity));
        PayAnalytics.reportEvent("hybrid_mt_pay_succ", getActivityPageName(activity));
    }

    /**
     * Returns an empty string for a null activity instead of calling NetworkUtils, so every report
     * method accepts a null activity.
     */
    public static String getActivityPageName(Activity activity) {
        return activity != null ? NetworkUtils.getPageName(activity) : "";
    }


}
