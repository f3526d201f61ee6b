package com.meituan.android.paycommon.lib.abtest;

import android.text.TextUtils;

import com.meituan.android.paybase.config.PayBaseConfig;
import com.sankuai.meituan.abtestv2.ABTestFactory;
import com.sankuai.meituan.abtestv2.ABTestManager;

/**
 * The pay experiments, read from the A/B test SDK's strategies: the cashier retain window's
 * request and group, and the third-payment discount tag. A key with no strategy is the control
 * group ("a"), in which nothing new is on.
 */
public final class CommonABTestManager {
    public static final String KEY_RETAIN_REQUEST = "ab_pay_cashier_retain_request";
    public static final String KEY_RETAIN_GROUP = "ab_pay_cashier_retain_group";
    public static final String KEY_THIRD_PAYMENT_TAG = "ab_pay_third_payment_discount_tag";

    private CommonABTestManager() {
    }

    static String strategy(String key) {
        String value = ((ABTestManager) ABTestFactory.getInstance(PayBaseConfig.getProvider().getApplicationContext()))
                .getStrategyKey(key);
        return TextUtils.isEmpty(value) ? "a" : value;
    }

    /** The retain window is asked of the server when the user leaves (group b). */
    public static boolean isRetainRequestEnabled() {
        return TextUtils.equals(strategy(KEY_RETAIN_REQUEST), "b");
    }

    public static String getRetainGroup() {
        return strategy(KEY_RETAIN_GROUP);
    }

    /** Third payments show their discount tag (group b). */
    public static boolean isExperimentEnabled() {
        return TextUtils.equals(strategy(KEY_THIRD_PAYMENT_TAG), "b");
    }
}
