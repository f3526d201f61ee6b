package com.dianping.dataservice.http;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.newrouter.NewCashierParams;

import java.lang.ref.WeakReference;

/**
 * Base of the cashier's business handlers (dispatch, third-party pay, overload, the cashier's
 * dialogs): the cashier page they work for, held weakly so a handler never keeps a closed page,
 * and the order's cashier params.
 */
public class CashierBusinessHandler {

    public final WeakReference<FragmentActivity> activityRef;
    public final NewCashierParams cashierParams;

    public CashierBusinessHandler(FragmentActivity activity, NewCashierParams cashierParams) {
        this.activityRef = new WeakReference<>(activity);
        this.cashierParams = cashierParams;
    }

    /** The cashier page, or null once it is gone. */
    public final FragmentActivity getActivity() {
        return activityRef.get();
    }

    public final NewCashierParams getCashierParams() {
        return cashierParams;
    }
}
