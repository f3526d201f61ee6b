/*
 * Combines two operands into a boolean-typed value. An operand that is null, or whose booleanValue
 * is false, counts as false.
 */
package org.apache.flink.cep.mlink.ikexpression.op.define;

import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;

/**
 * Logical AND of two operands, each read as a condition.
 */
public final class AndOperator extends Operator {

    @Override
    public DataMetaValue apply(DataMetaValue[] operands) throws IllegalExpressionException {
        // A null array or any count other than two throws before any operand is read.
        if (operands == null || operands.length != 2) {
            throw new IllegalExpressionException("And needs two operands");
        }
        boolean result = isTrue(operands[0]) && isTrue(operands[1]);
        return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_BOOLEAN, result);
    }
}
