/*
 * Launch task that defers clipboard SDK setup. init posts a ClipboardInitRunnable to the main
 * scheduler, and when that runnable runs it calls ClipboardSdk.init with the application context.
 * The task gives "retail_v_clipboard" as its name, and both methods yield to a PatchProxy patch
 * when one is present.
 */
package com.meituan.retail.startup.android.launchtask.homeready.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.clipboard.ClipboardSdk;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

//延迟剪切板初始化，此类仅用于异步延迟执行剪切板延迟初始化
public final class ClipboardTask extends MainAuroraTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the Application so the SDK can be set up later, outside the init call that created the
     * runnable.
     */
    final static class ClipboardInitRunnable implements Runnable {
        private final Application application;

        ClipboardInitRunnable(Application application) {
            this.application = application;
        }

        @Override
        public final void run() {
            // Passes the application context rather than the Application object itself.
            ClipboardSdk.init(application.getApplicationContext());
        }
    }

    @Override
    public void init(@NonNull Application application) {
        Object[] objArr = new Object[]{application};
        ChangeQuickRedirect changeQuickRedirect = ClipboardTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 1959146)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 1959146);
            return;
        }
        // Posted with a 0 ms delay rather than called inline, so ClipboardSdk.init runs whenever
        // the main scheduler executes the runnable, not inside this call.
        Schedulers2.getMainScheduler().postDelayed(new ClipboardInitRunnable(application), 0L);
    }

    @NonNull
    @Override
    public String getName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = ClipboardTask.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 7120142)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 7120142);
        }
        return "retail_v_clipboard";
    }
}
