/*
 * Starts the cashier module when the SDK initializes. It registers CashierService with the mesh
 * registry under "cashier" and registers config listeners for routing and arrangement. It then
 * hooks the pay config callbacks and initializes the launcher and the params helper.
 */
package com.meituan.android.cashier.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.cashier.common.mesh.CashierService;
import com.meituan.android.paycommon.lib.IInitSDK;

public class CashierInit implements IInitSDK {

    @Override
    public final void init(@NonNull Context context) {
        // 在 mesh 注册 CashierService
        com.sankuai.mesh.core.MeshServiceRegistry.register("cashier", CashierService.class);

        // 注册 horn 配置
        CashierRouterHornService.getInstance().registerHorn(context);
        ArrangeManager.getInstance().registerHorn(context);

        com.meituan.android.paybase.downgrading.PayConfigManager.getInstance().registerCallbacks();

        com.meituan.android.cashier.launcher.CashierLauncher.init();

        com.meituan.android.cashier.data.params.CashierParamsHelper.init();
    }
}
