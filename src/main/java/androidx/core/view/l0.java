package androidx.core.view;

import android.app.Dialog;

import com.meituan.android.cashier.payresult.DirectPayResultHandler;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.payrouter.decision.DecisionCallback;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;
import com.meituan.android.payrouter.router.PayRouter;

/**
 * One shrunk holder shared by several callers. There is no selector: each interface method casts
 * the same target to its own type, so an instance works only through the interface that matches
 * its target (a DirectPayResultHandler's dialog button, or a PayRouter's restored decision).
 */
public final class l0 implements BasePayDialog.OnButtonClickListener, DecisionCallback {
    public final Object target;

    public l0(Object target) {
        this.target = target;
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        DirectPayResultHandler.showPayDialog((DirectPayResultHandler) this.target);
    }

    @Override
    public final void onDecided(RouterDecisionResultData resultData) {
        PayRouter.handleDecision((PayRouter) this.target, resultData);
    }
}
