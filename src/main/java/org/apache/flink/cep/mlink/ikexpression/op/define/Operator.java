package org.apache.flink.cep.mlink.ikexpression.op.define;

import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;

/**
 * An operator of the expression engine, applied to its evaluated operands.
 */
public abstract class Operator {

    public abstract DataMetaValue apply(DataMetaValue[] operands) throws IllegalExpressionException;

    static boolean isTrue(DataMetaValue operand) {
        return operand != null && operand.booleanValue();
    }
}
