/*
 * A fallback decision module that never picks an adapter: both decide and downgrade trace the call
 * and then report a failure result to the callback at once.
 */
package com.meituan.android.payrouter.decision;

import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.payrouter.load.RouterDowngradeData;
import com.meituan.android.payrouter.router.RouterData;

public class DefaultDecisionModule extends RouterDecisionInterface {

    @Override
    public final void decide(RouterData routerData, DecisionCallback callback) {
        NetworkUtils.trace("DefaultDecisionModule", "decide");
        // The result has a null destination, no message and no product type, and the callback runs
        // on the caller's thread before decide returns.
        callback.onDecided(new RouterDecisionResultData(null, RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_FAIL));
    }

    @Override
    public final void downgrade(RouterDowngradeData downgradeData, RouterData routerData, DecisionCallback callback) {
        NetworkUtils.trace("DefaultDecisionModule", "downgrade");
        callback.onDecided(new RouterDecisionResultData(null, RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_FAIL));
    }
}
