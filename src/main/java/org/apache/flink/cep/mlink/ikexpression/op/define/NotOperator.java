/*
 * Inverts one operand into a boolean-typed value. A null operand counts as false, so Not of it
 * gives true.
 */
package org.apache.flink.cep.mlink.ikexpression.op.define;

import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;

/**
 * Logical NOT of one operand read as a condition.
 */
public final class NotOperator extends Operator {

    @Override
    public DataMetaValue apply(DataMetaValue[] operands) throws IllegalExpressionException {
        // A null array, or any count other than one, throws before the operand is read.
        if (operands == null || operands.length != 1) {
            throw new IllegalExpressionException("Not needs one operand");
        }
        return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_BOOLEAN, !isTrue(operands[0]));
    }
}
