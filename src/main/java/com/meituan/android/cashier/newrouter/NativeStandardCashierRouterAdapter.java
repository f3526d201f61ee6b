/*
 * Routes a payment into the native standard cashier. validate rejects the route when an
 * offline-code check flags it or the cashier params are invalid. onInvoke or onStart then build a
 * NewCashierParams carrying the router trace and start a CashierTask with it. onPrepare
 * initialises the downgrade manager with the application context, and onDetach destroys the task
 * held in cashierTask.
 */
package com.meituan.android.cashier.newrouter;

import android.os.Bundle;

import com.meituan.android.cashier.bean.CashierParams;
import com.meituan.android.cashier.common.CashierStatistics;
import com.meituan.android.cashier.newrouter.remake.CashierRouterAdapter;
import com.meituan.android.paybase.downgrading.DowngradeManager;
import com.meituan.android.paybase.utils.MTPayBaseClass;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.payrouter.remake.router.adapter.RouterTraceOwner;
import com.meituan.android.payrouter.remake.router.data.CheckResult;
import com.meituan.android.payrouter.remake.router.data.InvokeInfo;

@MTPayBaseClass
public class NativeStandardCashierRouterAdapter extends CashierRouterAdapter {

    /**
     * Holds the task built by the latest startCashier call and is set back to null in onDetach
     * once that task is destroyed.
     */
    public CashierTask cashierTask;

    @Override
    public final CheckResult validate() {
        // The offline check runs before parameter validation, so a flagged flow fails with "code
        // offline" even when the params are valid.
        if (NativeCodeRemovalMonitor.checkFlow("NativeStandardCashierRouterAdapter", "check",
                ResultUtils.getSafely(new OfflineCodeCheck(this)).getValue())) {
            return CheckResult.fail("001", "code offline");
        }
        if (!CashierParams.checkValid(getCashierParams())) {
            return CheckResult.fail("001", "cashierParams invalid");
        }
        return CheckResult.success();
    }

    @Override
    public final void onInvoke(InvokeInfo invokeInfo) {
        NativeCodeRemovalMonitor.reportClassMethodOnce("NativeStandardCashierRouterAdapter", "invoke");
        CashierStatistics.logModelView("b_pay_p3cw2gqv_mv", "", null, getCashierUniqueId());
        startCashier();
    }

    @Override
    public final void onPrepare(Bundle metadata) {
        // The incoming metadata is not passed up; the superclass always receives null.
        super.onPrepare(null);
        DowngradeManager.getInstance().init(MTPayConfig.getProvider().getApplicationContext());
    }

    @Override
    public final void onStart() {
        startCashier();
    }

    @Override
    public final void onDetach() {
        if (cashierTask != null) {
            cashierTask.destroy();
            cashierTask = null;
        }
    }

    public final void startCashier() {
        NewCashierParams res = new NewCashierParams(getCashierParams());
        // The router context must implement RouterTraceOwner, or this cast throws
        // ClassCastException.
        res.setCashierRouterTrace(((RouterTraceOwner) getRouterContext()).getRouterTrace());
        // Each call overwrites cashierTask, so onDetach destroys only the task held at that
        // moment.
        cashierTask = new CashierTask(getRouterContext(), res);
        cashierTask.start(null);
    }
}
