/*
 * Shows the native cashier in the activity's content container, and separately resolves plugin
 * config fields from JSON. As a runnable, config must be a NativeCashierAdapter and activity a
 * FragmentActivity. As a field resolver, config must be a BasePluginConfig and activity a
 * JsonObject. Each instance therefore suits only one of the two roles, and using it in the other
 * throws ClassCastException.
 */
package com.meituan.android.cashier.newrouter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.meituan.android.cashier.fragment.CashierFragment;
import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.utils.TypeUtils;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.retail.v.android.R;

import java.lang.reflect.Field;
import java.util.Objects;

public final class FragmentSwitcher implements ResultUtils.ThrowingRunnable, TypeUtils.FieldResolver {
    public final Object activity;
    public final Object config;

    public FragmentSwitcher(Object config, Object activity) {
        this.config = config;
        this.activity = activity;
    }

    @Override // com.meituan.android.paybase.utils.ResultUtils.ThrowingRunnable
    public final void run() {
        NativeCashierAdapter adapter = (NativeCashierAdapter) this.config;
        FragmentActivity fragmentActivity = (FragmentActivity) this.activity;
        Objects.requireNonNull(adapter);
        Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentById(R.id.content);
        // reuse a shown cashier fragment, otherwise put a new one in place
        if (fragment instanceof CashierFragment) {
            CashierFragment cashierFragment = (CashierFragment) fragment;
            // Reusing the shown fragment avoids a second transaction. The fragment gets the
            // current callback and is refreshed with only the merchant number and extra params,
            // with the other arguments left null.
            cashierFragment.setCashierCallback(adapter.cashierCallback);
            cashierFragment.updateCashier(null, null, null, adapter.cashierParams.getMerchantNo(), null, null, adapter.extraParams);
            return;
        }
        CashierFragment newCashierFragment = new CashierFragment();
        newCashierFragment.setCashierCallback(adapter.cashierCallback);
        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, newCashierFragment);
        // Allowing state loss lets the replace commit even after the activity has saved its state,
        // where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override // com.meituan.android.neohybrid.protocol.utils.TypeUtils.FieldResolver
    public final Field resolve(Object target, Field field) {
        return BasePluginConfig.parseField((BasePluginConfig) this.config, (JsonObject) this.activity, target, field);
    }
}
