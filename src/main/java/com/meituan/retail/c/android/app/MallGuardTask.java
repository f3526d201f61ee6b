/*
 * Defines a startup task named "mallguard" whose first init call hands a MallGuardCreator to the
 * serial executor instead of running it inline. The started flag makes any later init call on the
 * same task return at once.
 */
package com.meituan.retail.c.android.app;

import android.app.Application;

import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.jarvis.Jarvis;

public final class MallGuardTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set by the first init so the creator is never queued twice by this task.
     */
    public boolean started;

    public MallGuardTask() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10868599)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10868599);
            return;
        }
        started = false;
    }

    @Override
    public final void init(Application application) {
        if (PatchProxy.isSupport(new Object[]{application}, this, changeQuickRedirect, 878181)) {
            PatchProxy.accessDispatch(new Object[]{application}, this, changeQuickRedirect, 878181);
            return;
        }
        if (started) {
            return;
        }
        started = true;
        // init returns once the creator is queued; the reporting work runs wherever the serial
        // executor schedules it.
        Jarvis.obtainSerialExecutor().execute(new MallGuardCreator());
    }

    @Override
    public final String getName() {
        // Returns the name that identifies this task, unless PatchProxy dispatches the call.
        return (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 11256773)) ? (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 11256773) : "mallguard";
    }

}
