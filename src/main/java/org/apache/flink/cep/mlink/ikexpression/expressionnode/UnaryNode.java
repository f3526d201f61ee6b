/*
 * Applies a one-operand operation, chosen by node name, to the child's result. "Not" delegates to
 * NotOperator, while "IsNull" and "IsNotNull" test the operand directly. Every other name yields
 * false, and a missing child yields a null-typed value rather than a boolean.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.mlink.ikexpression.op.define.NotOperator;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;

public final class UnaryNode extends ExpressionNode {
    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        BaseDataMeta dataMeta = null;
        DataMetaValue result = null;

        if ( child != null ) {
            // The result is cast without a check, and the IsNull and IsNotNull cases read it
            // directly, so the child must return a non-null DataMetaValue.
            DataMetaValue operand = ( DataMetaValue )child.evaluate(streamData, context, coordinates);
            switch ( name ) {
                case "Not":
                    // A new operator is stored in the shared operator field on each call, and Not
                    // receives a one-element array.
                    this.operator = new NotOperator();
                    result = this.operator.apply(new DataMetaValue[]{operand});
                    break;
                case "IsNull":
                    // A value counts as null when its type is DATATYPE_NULL or when it holds a
                    // null value, so a value of any type that holds null still gives true.
                    if( operand.dataType() == BaseDataMeta.DataType.DATATYPE_NULL ) {
                        result = new DataMetaValue( BaseDataMeta.DataType.DATATYPE_BOOLEAN, (Object)Boolean.TRUE);
                    } else if( operand.value() == null ) {
                        result = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_BOOLEAN, (Object)Boolean.TRUE);
                    } else {
                        result = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_BOOLEAN, (Object)Boolean.FALSE);
                    }
                    break;
                case "IsNotNull":
                    // This test is the exact inverse of the IsNull test above.
                    if( operand.dataType() == BaseDataMeta.DataType.DATATYPE_NULL ) {
                        result = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_BOOLEAN, (Object)Boolean.FALSE);
                    } else if( operand.value() == null ) {
                        result = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_BOOLEAN, (Object)Boolean.FALSE);
                    } else {
                        result = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_BOOLEAN, (Object)Boolean.TRUE);
                    }
                    break;
                default:
                    result = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_BOOLEAN, (Object)Boolean.FALSE);
            }

            dataMeta = result;
        } else {
            dataMeta = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, (Object)null);
        }
        return dataMeta;
    }

    public UnaryNode( JSONObject json ) {
        super(json);
    }
}
