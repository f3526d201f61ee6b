package com.meituan.android.payrouter.decision.common;

import com.meituan.android.cashier.CashierCallbackListener;

/**
 * 提供决策数据的接口，结果通过回调返回
 */
public interface CommonDecideDataInterface {

    /**
     * The provider reports the decision data through the given listener; CommonDecisionModule
     * passes its timeoutCallback here.
     */
    void requestDecideData(CashierCallbackListener callbackListener);
}
