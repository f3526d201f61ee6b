package com.meituan.android.payrouter.decision.common;

import com.meituan.android.paybase.payrouter.RouterActivityProxy;
import com.meituan.android.payrouter.router.RouterData;

/**
 * 提供决策数据的接口，结果通过回调返回
 */
public interface CommonDecideDataInterface {

    /**
     * The provider reports the decision data for the route through the given callback;
     * CommonDecisionModule passes its timeoutCallback and its router proxy here.
     */
    void loadDecideData(RouterData data, DecideDataCallback decisionCallback, RouterActivityProxy activityHost);
}
