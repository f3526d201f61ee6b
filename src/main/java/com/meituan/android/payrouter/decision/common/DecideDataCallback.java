package com.meituan.android.payrouter.decision.common;

/**
 * Told when the decision data has been loaded: whether it was, and the data.
 */
public interface DecideDataCallback {
    void onDecideDataResult(boolean success, CommonDecideData decideData);
}
