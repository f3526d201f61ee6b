package com.meituan.android.payrouter.remake.modules.decision;

import com.meituan.android.payrouter.remake.modules.decision.data.DecisionResult;

/**
 * Told the outcome of a router's decision: which adapter to load, or why none.
 */
public interface DecisionListener {
    void onDecisionResult(DecisionResult decisionResult);
}
