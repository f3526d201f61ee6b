package com.meituan.android.cashier.common;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.retrofit.RequestCallback;

import java.util.Map;

/**
 * The older cashier adapter: initWithParams checks that the order is this cashier's (and takes its
 * params), startPay starts the pay. The host activity hands on its lifecycle, back presses,
 * activity results and requests' callbacks; the hooks a cashier has no use for do nothing.
 */
public abstract class CashierAdapter implements RequestCallback {

    /** The page name the cashier reports and switches from. */
    public abstract String getPageName();

    public abstract <T extends FragmentActivity & CashierListener & RequestCallback> boolean initWithParams(T activity, CashierParams params);

    public abstract void startPay(String payType, Map<String, Object> payInfo);

    public PayBaseActivity.ProcessType getProcessType(int requestCode) {
        return PayBaseActivity.ProcessType.CASHIER;
    }

    /** True when the cashier took the back press. */
    public boolean onBackPressed() {
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onRestoreState(Bundle state) {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    public void onMessage(String message) {
    }

    public void onFinish() {
    }

    /** Told before a channel pay opens. */
    public void onPayPreExecute() {
    }
}
