package com.meituan.android.common.horn2.storage;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.views.scroll.k;
import com.meituan.android.pay.common.payment.utils.PaymentPreferences;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

/**
 * Moved unchanged out of the grab-bag DeskDataUtils; nothing calls it. The shrunk k.K(activity)
 * that it reads is DeskDataUtils.isStandardCashier.
 */
public final class HybridBusinessUtils {
    public static boolean isHybridBusiness(Activity mActivity) {
        NativeCodeRemovalMonitor.reportClassMethod("DeskDataUtils", "isHybridBusiness");
        if (TextUtils.equals(PaymentPreferences.getString(mActivity, "scene_incoming_native_business"), "standard-cashier") || k.K(mActivity)) {
            return true;
        }
        return false;
    }
}
