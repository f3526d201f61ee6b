/*
 * Receives the outcome of a routing decision, success or failure, once it is made.
 */
package com.meituan.android.payrouter.decision;

public interface DecisionCallback {
    void onDecided(RouterDecisionResultData resultData);
}
