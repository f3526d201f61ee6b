package com.meituan.android.payrouter.remake.modules.decision;

import android.os.Bundle;

import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;

/**
 * 决策的各种模板需要实现的协议
 */
public interface DecisionTemplate {

    /**
     * 决策前的准备，在创建{@link DecisionManager}时调用
     */
    void prepare();

    /**
     * 将传递到路由的业务数据传递到决策模板中
     *
     * @param businessData 传递到路由的数据
     */
    void setBusinessData(Bundle businessData);

    /**
     * 请求决策结果，还没有决策结果时调用
     *
     * @param decisionManager 负责决策的类
     */
    void requestDecision(DecisionManager decisionManager);

    /**
     * 决策成功后的回调
     *
     * @param result 决策的结果
     */
    void onDecisionResult(DecisionResult result);

    /**
     * 最终的兜底降级，在{@link DecisionManager#executeFinalDowngrade}中调用，只会调用一次
     *
     * @return 最终降级的结果，为null时视为降级失败
     */
    DecisionResult getFinalDowngradeResult();

}
