/*
 * SDK init hook that starts OneClickHornHelper, then registers OneClickModalFragment under the
 * one_click_pay_modal key with the hybrid container's FragmentRegister.
 */
package com.meituan.android.cashier.oneclick.hybrid;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.neohybrid.container.FragmentRegister;
import com.meituan.android.paycommon.lib.IInitSDK;

public class OneClickInit implements IInitSDK {
    @Override
    public final void init(@NonNull Context context) {
        OneClickHornHelper.init();
        FragmentRegister.registerFragment("one_click_pay_modal", OneClickModalFragment.class);
    }
}
