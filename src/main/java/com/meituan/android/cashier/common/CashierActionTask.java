/*
 * Packs two untyped values whose meaning depends on the role used. As a supplier, first is a
 * CashierDisplayHelper and second a config key, and get returns that config entry as text. As a
 * dialog button listener, first is an Activity and second a PayException passed to
 * ErrorDialogUtils.
 */
package com.meituan.android.cashier.common;

import android.app.Activity;
import android.app.Dialog;

import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.retrofit.PayException;
import com.meituan.android.paybase.utils.ResultUtils;

/**
 * 读取展示配置的任务，同时处理错误弹窗的按钮点击
 */
public final class CashierActionTask implements ResultUtils.ThrowingSupplier, BasePayDialog.OnButtonClickListener {

    public final Object first;
    public final Object second;

    public CashierActionTask(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Object get() {
        // These casts throw ClassCastException if the task was built for the dialog role.
        CashierDisplayHelper helper1 = (CashierDisplayHelper)first;
        String key = (String)second;

        return helper1.preDisplayInfo.getConfig(key).toString();
    }

    @Override
    public void onClickButton(Dialog dialog) {
        com.meituan.android.pay.utils.ErrorDialogUtils.onButtonClick(
                (Activity)first, (PayException) second, dialog);
    }
}
