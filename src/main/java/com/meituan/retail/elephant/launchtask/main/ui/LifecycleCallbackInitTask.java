package com.meituan.retail.elephant.launchtask.main.ui;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.elephant.aurora.AuroraInitializer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * From this point on, ActivityTracker and the Lifecycle ForegroundMonitor see every activity
 * lifecycle event; activities created earlier are not reported to them.
 */
public final class LifecycleCallbackInitTask implements AuroraInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override // com.meituan.retail.elephant.aurora.AuroraInitializer
    public final void init(@NonNull Application application) {
        Object[] objArr = {application};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16462377)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 16462377);
        } else {
            // Running this twice would register the tracker twice, and every callback would then
            // reach it twice.
            application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
            // The foreground monitor that push and the feedback views listen to, and whose current
            // activity the network layer reads.
            application.registerActivityLifecycleCallbacks(com.sankuai.meituan.Lifecycle.ForegroundMonitor.getInstance());
        }
    }
}
