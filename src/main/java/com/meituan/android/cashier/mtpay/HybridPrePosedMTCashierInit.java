package com.meituan.android.cashier.mtpay;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.cashier.common.RouterConfigHolder;
import com.meituan.android.paycommon.lib.IInitSDK;

/**
 * Starts the hybrid pre-posed cashier with the pay SDK (ServiceLoader key hybridPrePosedMTCashier):
 * subscribes the router config that its router adapter falls back to when the order carries none.
 */
public class HybridPrePosedMTCashierInit implements IInitSDK {
    @Override
    public final void init(@NonNull Context context) {
        RouterConfigHolder.getInstance().registerCallback();
    }
}
