package com.meituan.android.cashier.common;

import android.content.Intent;
import android.os.Bundle;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.android.paybase.common.activity.PayBaseActivity;

import java.util.Map;

/**
 * A cashier that MTCashierActivity opens in two steps: startPay checks the order can go on here,
 * invoke then opens the cashier's own page. It ends the pay through finishCashier.
 */
public abstract class BaseCashier implements ICashier {
    public MTCashierActivity host;
    public Map extraParams;

    /** Opens the cashier's page, after startPay took the order. */
    public abstract void invoke(Map extraParams);

    /** The cashier's page ended the pay: paid, or failed. */
    public void finishCashier(boolean success, Object extra) {
        if (host == null) {
            return;
        }
        if (success) {
            host.onPayFinished();
            host.finishCashier(MTCashierActivity.RESULT_STATUS_SUCCESS);
        } else {
            host.setPayResultStatus(MTCashierActivity.STATUS_FAIL);
            host.finishCashier(MTCashierActivity.RESULT_STATUS_FAIL);
        }
    }

    @Override
    public void setExtraParams(Map extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public PayBaseActivity.ProcessType getProcessType(int processType) {
        return PayBaseActivity.ProcessType.CASHIER;
    }

    @Override
    public void onRequestStart(int requestCode) {
    }

    @Override
    public void onRequestSucc(int requestCode, Object data) {
    }

    @Override
    public void onRequestException(int requestCode, Exception e) {
    }

    @Override
    public void onRequestFinal(int requestCode) {
    }

    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
