/*
 * Runs a list of operators one after another, passing each operator's output into the next, and
 * reports the final output once the chain ends. The same listener instance is reused for every
 * step. The position is kept in stepCounter, a one-element array whose count is shared and changed
 * in place.
 */
package com.sankuai.waimai.alita.core.mlmodel.preprocess;

import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.core.mlmodel.operator.ListOperatorCallback;
import com.sankuai.waimai.alita.core.mlmodel.operator.Operator;
import com.sankuai.waimai.alita.core.mlmodel.operator.OperatorCallback;
import com.sankuai.waimai.alita.core.mlmodel.operator.util.OperatorUtils;

import java.util.List;
import java.util.concurrent.Executor;

public final class OperatorChainListener implements ListOperatorCallback {

    public final FeaturePreprocessor preprocessor;

    public final int[] stepCounter;

    public final int stepCount;

    public final List operators;

    public final Executor executor;

    public final OperatorCallback callback;

    public OperatorChainListener(FeaturePreprocessor preprocessor, int[] stepCounter, int stepCount, List operators, Executor executor, OperatorCallback callback) {
        this.preprocessor = preprocessor;
        this.stepCounter = stepCounter;
        this.stepCount = stepCount;
        this.operators = operators;
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final void onFailed(@Nullable Exception e) {
        preprocessor.notifyFailed(executor, callback, e);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSuccess(@Nullable List<Object> result) {
        if (result == null) {
            onFailed(new Exception("operate result is null"));
            return;
        }
        // Feed the result into the next operator until the chain is done
        stepCounter[0]++;
        // If the counter starts at 0 with operator 0 running and stepCount is 3, the first two
        // successes move it to 1 and 2 and run operators 1 and 2. The third success moves it to 3
        // and ends the chain.
        if (stepCounter[0] < stepCount) {
            Operator operator = (Operator) operators.get(stepCounter[0]);
            preprocessor.runOperator(executor, result, operator, this);
        } else {
            // Only the final output is type-checked, with OperatorUtils.isNestedOf against List
            // and Number; intermediate outputs are passed on unchecked.
            if (!OperatorUtils.isNestedOf(result, List.class, Number.class)) {
                onFailed(new Exception("result element type is not Number"));
                return;
            }
            preprocessor.notifySuccess(executor, callback, (List) result);
        }
    }
}
