/*
 * Startup task that configures the payment SDK. It hands the SDK a PayProviderImpl, which answers
 * app, device and account queries, and then installs PayUserLockHandler to deal with user-lock
 * errors. As in the other tasks, each method first defers to the patch proxy when the proxy
 * reports support.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 启动 钱袋子 初始化逻辑
 */
public class PayInitTask extends NonUpgradeAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void init(@NonNull final Application application) {
        Object[] args = {application};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 274381)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 274381);
            return;
        }
        configPay(application);
    }

    // 配置支付 SDK 及用户锁定处理
    private void configPay(Application application) {
        Object[] args = {application};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 8150510)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 8150510);
            return;
        }
        // The base config with the provider comes first. The lock-exception handler registered
        // next closes the failing activity through FinishActivityCallback.
        MTPayConfig.config(application, new PayProviderImpl(application));
        MTPayConfig.configUserLockExceptionHandler(new PayUserLockHandler());
    }

    @Override
    public String getName() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 5036186)) {
            return (String) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 5036186);
        }
        // No priority is overridden here, unlike ImInitTask and SharkInitTask, so the inherited
        // value applies.
        return "retail_v_wallet";
    }
}
