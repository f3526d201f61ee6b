/*
 * Forwards a downgrade decision's result to PayRouter.decideResult with the flag given at
 * construction. Its body matches DecisionCallback, so the flag and not the class name selects
 * downgrade handling.
 */
package com.meituan.android.payrouter.router;

import com.meituan.android.payrouter.decision.DecisionCallback;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;

public final class DowngradeDecisionCallback implements DecisionCallback {

    public final PayRouter router;
    /**
     * PayRouter creates this only on its downgrade path, where the flag is true.
     */
    public final boolean downgrade;

    public DowngradeDecisionCallback(PayRouter router, boolean downgrade) {
        this.router = router;
        this.downgrade = downgrade;
    }

    @Override
    public final void onDecided(RouterDecisionResultData decisionResultData) {
        router.decideResult(decisionResultData, downgrade);
    }
}
