/*
 * filter evaluates the expression tree against the event and reads the result as a condition.
 */
package org.apache.flink.cep.mlink.condition;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.mlink.ikexpression.expressionnode.ExpressionNode;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;

/** A state's condition written as an expression: met when the expression is true for the event. */
public class StateConditionProxy1<T> extends IterativeCondition<T> {
    public final ExpressionNode<DataMetaValue> expressionNode;

    public StateConditionProxy1(ExpressionNode<DataMetaValue> expressionNode) {
        this.expressionNode = expressionNode;
    }

    @Override
    public boolean filter(T value, a_2<T> context) throws Exception {
        // Each event must be a StreamData; another type fails with ClassCastException.
        DataMetaValue result = expressionNode.evaluate((StreamData) value, context, null);
        // A null result means not met; otherwise booleanValue decides, e.g. 0 or "false" gives
        // false.
        return result != null && result.booleanValue();
    }
}
