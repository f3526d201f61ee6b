/*
 * Runs one of five unrelated actions, chosen by the type given with the target, on whatever thread
 * executes it. The actions are: notify a WebViewProgressView's owner, close a NeoContext
 * container, load a resource by name, run a metric sample, or initialize networking with an
 * Application. The target is cast at run time, so a type and target that don't match throw a
 * ClassCastException.
 */
package com.meituan.android.cashier.dialog;

import android.app.Application;

import com.meituan.android.neohybrid.app.base.plugin.DowngradeLifecycle;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.met.mercury.load.core.ResourceLoader;
import com.meituan.metrics.sampler.MetricSampleManager;
import com.sankuai.meituan.kernel.net.impl.INetFactoryImpl;

public final class DispatchRunnable implements Runnable {

    public final int type;

    public final Object target;

    public DispatchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ((WebViewProgressView) target).getOwner().onDialogAction();
                break;
            case 1:
                DowngradeLifecycle.closeContainer((NeoContext) target);
                break;
            case 2:
                // For type 2, the target is the String passed to ResourceLoader.load.
                ResourceLoader.load((String) target);
                break;
            case 3:
                MetricSampleManager.runSample((MetricSampleManager) target);
                break;
            default:
                // Any type outside 0 to 3 ends up here, so the target must then be an Application.
                INetFactoryImpl.initialize((Application) target);
                break;
        }
    }

}
