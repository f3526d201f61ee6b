/*
 * Adapts one object to several unrelated callback interfaces. The constructor stores a single
 * untyped target, and each callback casts that target to the one type it serves and forwards to a
 * matching handler. Which callback may be used therefore depends on what was passed in, and
 * calling any other callback fails with ClassCastException. No state is kept beyond the target.
 */
package com.dianping.nvnetwork.shark;

import android.app.Dialog;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvtunnelkit.ext.ResetListener;
import com.meituan.android.cashier.NativeStandardCashierAdapter;
import com.meituan.android.cashier.model.bean.OverLoadInfo;
import com.meituan.android.cashier.payresult.DirectPayResultHandler;
import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.PluginManager;
import com.meituan.android.neohybrid.neo.WebLoadingStatus;
import com.meituan.android.pay.process.ntv.around.AroundPayProcess;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.support.java.util.function.Function;
import com.meituan.msc.modules.apploader.AppLoaderTasks;
import com.meituan.msc.modules.apploader.launchtasks.InjectBuzPkgTask;

import java.util.Objects;

public final class SharkCallbackDelegate implements ResetListener, DirectPayResultHandler.PayResultCallback, PluginManager.PluginAction, BasePayDialog.OnButtonClickListener, Function {

    public final Object target;

    public SharkCallbackDelegate(Object target) {
        this.target = target;
    }

    @Override
    public final void onServiceReset() {
        // The cast lets a null target through, so requireNonNull makes a null target fail here
        // with NullPointerException, before the debug hook and the reset notification run.
        SharkTunnelService service = (SharkTunnelService) target;
        Objects.requireNonNull(service);
        NVGlobal.debug();
        service.notifyInternalReset();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void apply(NeoPlugin2 neoPlugin2) {
        PluginManager.notifyLoadingStatus(((WebLoadingStatus) target), neoPlugin2);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object apply(Object o) {
        // The argument, not the target, is cast to LaunchTracker; the returned value is whatever
        // the loader task produces.
        return AppLoaderTasks.applyInjectBuzPkg(((InjectBuzPkgTask) target), (LaunchTracker) o);
    }

    public final void onOverLoad(OverLoadInfo overLoadInfo) {
        NativeStandardCashierAdapter.showOverloadDialog(((NativeStandardCashierAdapter) target), overLoadInfo);
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        AroundPayProcess.handleButtonClick((AroundPayProcess) target);
    }
}
