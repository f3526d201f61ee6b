package com.meituan.android.hybridcashier.hook;

import android.text.TextUtils;

import com.meituan.android.hybridcashier.config.horn.HybridCashierHornConfig;
import com.meituan.android.paycommon.lib.hybrid.HybridLifecycleListener;

/**
 * Follows the app's pages for the hybrid cashier: when the cashier screen is created, its Horn
 * setups are fetched again, so the router decides on fresh ones.
 */
public final class HybridLifecycleHook implements HybridLifecycleListener {
    public static final String CASHIER_PAGE = "MTCashierActivity";

    public static final class InstanceHolder {
        public static final HybridLifecycleHook instance = new HybridLifecycleHook();
    }

    @Override
    public void onPageCreated(String pageName) {
        if (TextUtils.equals(CASHIER_PAGE, pageName)) {
            HybridCashierHornConfig.refresh();
        }
    }

    @Override
    public void onPageResumed() {
    }

    @Override
    public void onPageDestroyed() {
    }
}
