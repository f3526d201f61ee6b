/*
 * Router decision step for pay results: it always selects the pay-result adapter when it answers.
 * decide answers only when the router type is "router_type_pay_result". downgrade always answers,
 * whatever data it is given.
 */
package com.meituan.android.paycommon.lib.resultpage;

import android.text.TextUtils;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.meituan.android.payrouter.decision.DecisionCallback;
import com.meituan.android.payrouter.decision.RouterDecisionInterface;
import com.meituan.android.payrouter.decision.RouterDecisionResultData;
import com.meituan.android.payrouter.load.RouterDowngradeData;
import com.meituan.android.payrouter.router.RouterData;

public class ResultDecisionModule extends RouterDecisionInterface {
    @Override
    public final void decide(RouterData routerData, DecisionCallback callback) {
        CashierUtils.logTrace("ResultDecisionModule", "decide");
        String routerType = routerData.getRouterType();
        // For any other router type the callback is never invoked here, so the decision must come
        // from elsewhere.
        if (TextUtils.equals(routerType, "router_type_pay_result")) {
            callback.onDecided(new RouterDecisionResultData("router_adapter_type_pay_result",
                    RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_SUCCESS));
        }
    }

    @Override
    public final void downgrade(RouterDowngradeData downgradeData, RouterData routerData, DecisionCallback callback) {
        CashierUtils.logTrace("ResultDecisionModule", "downgrade");
        // The downgrade data and router type are ignored, so a downgrade picks the same adapter as
        // the normal decision.
        callback.onDecided(new RouterDecisionResultData("router_adapter_type_pay_result",
                RouterDecisionResultData.DecisionResultCode.ROUTER_DECISION_SUCCESS));
    }
}
