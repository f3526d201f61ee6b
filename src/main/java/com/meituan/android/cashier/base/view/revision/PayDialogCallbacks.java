/*
 * One object implements four unrelated callback interfaces. Each method forwards to a static
 * handler on a different class, casting the single target to that class. Only the method matching
 * the target's actual type can be called without a ClassCastException. Callers therefore register
 * an instance only for the callback that fits the target they passed.
 */
package com.meituan.android.cashier.base.view.revision;

import android.animation.Animator;
import android.app.Dialog;

import com.meituan.android.pay.process.web.WebPayProcess;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paycommon.lib.widgets.AutoChangeNumberView;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.service.BindMobileTask;
import com.meituan.passport.yoda.YodaManager.YodaTask;

import rx.functions.Func2;

/**
 * 多个回调接口共用的转发实现
 */
public final class PayDialogCallbacks implements AutoChangeNumberView.OnAnimationFinishListener, BasePayDialog.OnButtonClickListener, Func2, ErrorCallback {

    /**
     * The required type depends on the callback used: CashierOrderInfoView, WebPayProcess,
     * BindMobileTask or YodaTask.
     */
    public final Object target;

    public PayDialogCallbacks(Object target) {
        this.target = target;
    }

    @Override
    public final void onAnimationFinished(Animator animator) {
        // The Animator argument is not passed on; only the order-info view is handed to its
        // handler.
        CashierOrderInfoView.onNumberAnimationEnd(((CashierOrderInfoView) target));
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        WebPayProcess.onDialogButtonClick(((WebPayProcess) target), dialog);
    }

    /**
     * This Func2 form expects both arguments to be Strings and returns whatever
     * BindMobileTask.bindMobileLogin returns.
     */
    @Override
    public final Object call(Object p0, Object p1) {
        return BindMobileTask.bindMobileLogin(((BindMobileTask) target), (String) p0, (String) p1);
    }

    /**
     * The result comes only from YodaTask.onApiError with the exception; the incoming handled flag
     * is not passed to it.
     */
    @Override
    public final boolean handleError(ApiException e, boolean handled) {
        return YodaTask.onApiError(((YodaTask) target), e);
    }
}
