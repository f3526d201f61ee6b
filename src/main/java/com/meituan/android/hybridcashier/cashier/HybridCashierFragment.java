package com.meituan.android.hybridcashier.cashier;

import androidx.annotation.NonNull;

import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.neohybrid.container.BaseNeoFragment;

/**
 * The hybrid cashier's page: the Neo container fragment that HybridCashierAPI registers for the
 * "hybrid_cashier" scene. The container loads and runs the cashier page; this class adds the page
 * key its cashier statistics are sent under.
 */
public class HybridCashierFragment extends BaseNeoFragment {

    private String pageInfoKey;

    /**
     * Made once and kept, so every event of this page goes under the same key.
     */
    @NonNull
    public final String getPageInfoKey() {
        if (pageInfoKey == null) {
            pageInfoKey = AppUtil.generatePageInfoKey(this);
        }
        return pageInfoKey;
    }
}
