/*
 * Lets one target serve as a TaskQueue task, a throwing supplier or a dialog button listener, each
 * method casting it to the type it needs. kind affects only get: 1 parses invocation info from a
 * JSONObject target, any other value builds a result from a SetMeituanPayResultJSHandler target.
 */
package com.meituan.android.cashier.business;

import android.app.Dialog;

import com.meituan.android.cashier.newrouter.CashierRouterCallback;
import com.meituan.android.pay.common.bridge.HybridBusinessInvocationJSHandler;
import com.meituan.android.pay.jshandler.SetMeituanPayResultJSHandler;
import com.meituan.android.pay.setpassword.SetPasswordFragment;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paybase.utils.TaskQueue;

import org.json.JSONObject;

public final class ResultAdapter implements TaskQueue.Task, ResultUtils.ThrowingSupplier, BasePayDialog.OnButtonClickListener {
    public final int kind;
    public final Object target;

    public ResultAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * ThirdPayHandler uses kind 0 with itself as target to report a successful payment at once;
     * its callback must implement CashierRouterCallback.
     */
    @Override
    public final void onResult(boolean booleanValue) {
        ((CashierRouterCallback) ((ThirdPayHandler) target).callback).onThirdPaySuccess();
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        SetPasswordFragment.onDialogButtonClick((SetPasswordFragment) target, dialog);
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 1:
                return HybridBusinessInvocationJSHandler.parseInvocationInfo((JSONObject) target);
            default:
                return SetMeituanPayResultJSHandler.buildResult((SetMeituanPayResultJSHandler) target);
        }
    }
}
