/*
 * Lets one target object act as any of seven single-method callback types; each method casts the
 * target to the type it needs and forwards to it. Only the method matching the target's actual
 * type may be called, since any other cast throws ClassCastException. ThirdPayHandler passes
 * itself as a TaskQueue task to report success after a paid order query.
 */
package com.meituan.android.cashier.business;

import android.app.Dialog;
import android.content.Context;

import com.dianping.sdk.pike.PikeEnvironment;
import com.meituan.android.cashier.mtpay.HybridPrePosedMTCashierRouterAdapter;
import com.meituan.android.cashier.newrouter.CashierRouterCallback;
import com.meituan.android.pay.common.component.container.adapter.HybridBusinessAdapter;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paybase.utils.TaskQueue;
import com.meituan.msc.common.aov_task.LaunchTracker;
import com.meituan.msc.common.support.java.util.function.Function;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.outer.OuterMobileIndexFragment;
import com.meituan.passport.service.VerifyLoginService;
import com.meituan.retail.core.android.launchtask.homeready.ui.PikeLaunchTask;

import rx.functions.Func2;

public final class MultiCallbackAdapter implements TaskQueue.Task, ResultUtils.ThrowingRunnable, Func2, BasePayDialog.OnButtonClickListener, Function, ErrorCallback, PikeEnvironment.ValueProvider {
    public final Object target;

    public MultiCallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public String provide() {
        // target must be a Context.
        return PikeLaunchTask.getOneId((Context) target);
    }

    @Override
    public Object apply(Object o) {
        // Starts the target tracker and returns it, ignoring the argument.
        LaunchTracker.start((LaunchTracker) target);
        return target;
    }

    @Override
    public boolean handleError(ApiException apiException, boolean flag) {
        return ((OuterMobileIndexFragment) target).handleApiError(apiException, flag);
    }

    /**
     * The target's callback must also implement CashierRouterCallback.
     */
    @Override
    public void onResult(boolean booleanValue) {
        ((CashierRouterCallback) ((ThirdPayHandler) target).callback).onThirdPaySuccess();
    }

    @Override
    public Object call(Object arg1, Object arg2) {
        // arg1 must be a String; arg2 is ignored.
        return VerifyLoginService.verifyLoginObservable((VerifyLoginService) target, (String) arg1);
    }

    @Override
    public void onClickButton(Dialog dialog) {
        HybridBusinessAdapter.handleCancel((HybridBusinessAdapter) target);
    }

    @Override
    public void run() {
        HybridPrePosedMTCashierRouterAdapter.runPending((HybridPrePosedMTCashierRouterAdapter) target);
    }
}
