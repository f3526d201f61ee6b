/*
 * A listener holding one Object target that each method casts to a different type:
 * DetainmentDialogHandler in onClickButton, LaunchTracker in apply and HornManager in
 * initHornConfig. Each of these casts throws ClassCastException unless the target has that type.
 * The retain dialog uses it as the primary button listener, with the handler as target.
 */
package com.meituan.android.cashier.newrouter.detainment;

import android.app.Application;
import android.app.Dialog;

import com.meituan.android.cashier.newrouter.NewCashierRouter;
import com.meituan.android.common.horn.HornManager;
import com.meituan.android.common.horn.extra.lifecycle.LifecycleListener;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.support.java.util.function.Function;

public final class DismissClickListener implements BasePayDialog.OnButtonClickListener, Function {

    /**
     * Its required type depends on which method is called.
     */
    public final Object target;

    @Override
    public void onClickButton(Dialog dialog) {
        // Continue payment comes first, then the dialog is closed.
        DetainmentDialogHandler handler = (DetainmentDialogHandler) this.target;
        ((NewCashierRouter.DetainmentListener) handler.callback).onContinuePay();
        handler.dismissDialog();
    }

    @Override
    public final Object apply(Object obj) {
        // Starts the tracker and returns the same object it was given.
        LaunchTracker tracker = (LaunchTracker) this.target;
        LaunchTracker.onStart(tracker);
        return tracker;
    }

    public DismissClickListener(Object target) {
        this.target = target;
    }

    public final void initHornConfig(Application application, LifecycleListener lifecycleListener) {
        // Registers the given lifecycle listener on the HornManager target for this application.
        HornManager.registerLifecycleListener((HornManager) this.target, application, lifecycleListener);
    }
}
