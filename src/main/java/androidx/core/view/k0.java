package androidx.core.view;

import com.meituan.android.cashier.payresult.DirectPayResultHandler;
import com.meituan.android.payrouter.decision.DecisionCallback;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;
import com.meituan.android.payrouter.router.PayRouter;

/**
 * One shrunk holder shared by several callers. The type field says which caller built it, and
 * target must be the class that caller's arm casts to, or the call throws ClassCastException.
 * Type 2: a DirectPayResultHandler, run from the task queue. Type 6: a PayRouter, told the result
 * of a downgrade decision.
 */
public final class k0 implements Runnable, DecisionCallback {
    public final Object target;
    public final int type;

    public k0(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void run() {
        DirectPayResultHandler.resetCashier((DirectPayResultHandler) this.target);
    }

    @Override
    public final void onDecided(RouterDecisionResultData resultData) {
        PayRouter.handleDowngradeDecision((PayRouter) this.target, resultData);
    }
}
