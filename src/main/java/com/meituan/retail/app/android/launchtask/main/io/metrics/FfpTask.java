/*
 * Launch task named ffp, with priority 10, that starts two page monitors in order. WeaverStarter
 * gets the application context, an MSC matcher factory and a PageTransitionListener.
 * FeedbackBlockManager then gets the application and a PageLoadFailedCallback, which forwards its
 * listeners to MSCEnvHelper.
 */
package com.meituan.retail.app.android.launchtask.main.io.metrics;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.common.weaver.impl.WeaverStarter;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class FfpTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void init(@NonNull Application application) {
        if (PatchProxy.isSupport(new Object[]{application}, this, changeQuickRedirect, 15639775)) {
            PatchProxy.accessDispatch(new Object[]{application}, this, changeQuickRedirect, 15639775);
            return;
        }
        WeaverStarter.start(application.getApplicationContext(), new com.meituan.android.common.weaver.shell.msc.MscMatcherFactory(), new PageTransitionListener());
        // Receives the Application itself, not its context, unlike the starter call above.
        com.sankuai.meituan.feedbackblock.FeedbackBlockManager.init(application, new PageLoadFailedCallback());
    }

    @Override
    public final String getName() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5963899)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5963899);
        }
        return "ffp";
    }

    @Override
    public final int getPriority() {
        return 10;
    }
}
