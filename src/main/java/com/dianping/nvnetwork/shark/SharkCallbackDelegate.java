package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvtunnelkit.ext.ResetListener;
import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.PluginManager;
import com.meituan.android.neohybrid.neo.WebLoadingStatus;
import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.support.java.util.function.Function;
import com.meituan.msc.modules.apploader.launchtasks.InjectBuzPkgTask;

import java.util.Objects;

/**
 * One adapter for several unrelated callback interfaces. Each method casts target to the type it
 * needs, so calling a method whose target type does not match throws ClassCastException.
 */
public final class SharkCallbackDelegate implements ResetListener, PluginManager.PluginAction, Function {

    public final Object target;

    public SharkCallbackDelegate(Object target) {
        this.target = target;
    }

    @Override
    public final void onServiceReset() {
        SharkTunnelService service = (SharkTunnelService) target;
        // A null target fails here with NullPointerException, before the reset call.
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
        return LaunchTracker.startTask((LaunchTracker) o, (InjectBuzPkgTask) target);
    }

    // The cashier's over-load callback (NativeStandardCashierAdapter) and the around-pay dialog
    // button (AroundPayProcess) are left out: neither class is in the tree.
}
