package com.meituan.android.cashier.newrouter.cashierdialog;

/**
 * Receives the outcome of the no-password guide, either a jump target with params or a close.
 */
public interface ResultCallback {

    /**
     * 返回跳转结果
     *
     * @param result url+参数
     */
    void onResult(CashierDialogHandler.Result result);

    /**
     * 弹窗关闭或开通免密异常
     */
    void onClose();

}
