/*
 * At SDK init, registers a Horn config key mapped to its config class and a container fragment
 * name mapped to the hybrid sign-pay fragment class, so both can be looked up by those strings
 * later.
 */
package com.meituan.android.pay.init;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.neohybrid.container.FragmentRegister;
import com.meituan.android.neohybrid.core.horn.HornConfigManager;
import com.meituan.android.pay.fragment.HybridSignPayFragment;
import com.meituan.android.pay.model.bean.HybridSignPayHornConfig;
import com.meituan.android.paycommon.lib.IInitSDK;

/**
 * 集中注册 horn 和 fragment
 */
public class MeituanPayInit implements IInitSDK {
    @Override
    public final void init(@NonNull Context context) {
        HornConfigManager.getInstance().registerConfig("hybrid_sign_pay_config", HybridSignPayHornConfig.class);
        FragmentRegister.registerFragment("sign_pay", HybridSignPayFragment.class);
    }
}
