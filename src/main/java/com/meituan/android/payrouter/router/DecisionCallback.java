/*
 * Passes each decision result on to PayRouter.decideResult, with the downgrade flag that was fixed
 * when this callback was built.
 */
package com.meituan.android.payrouter.router;

import com.meituan.android.payrouter.decision.RouterDecisionResultData;

public final class DecisionCallback implements com.meituan.android.payrouter.decision.DecisionCallback {

    public final PayRouter router;
    /**
     * PayRouter creates this only on its non-downgrade path, so the flag is false there.
     */
    public final boolean downgrade;

    public DecisionCallback(PayRouter router, boolean downgrade) {
        this.router = router;
        this.downgrade = downgrade;
    }

    @Override
    public final void onDecided(RouterDecisionResultData decisionResultData) {
        router.decideResult(decisionResultData, downgrade);
    }
}
