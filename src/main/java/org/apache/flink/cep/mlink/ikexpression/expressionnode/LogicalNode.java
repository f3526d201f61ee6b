/*
 * Combines two child results with a boolean operator chosen by node name, "And" or "Or". The
 * actual combination is done by AndOperator or OrOperator over a two-element array holding left,
 * then right. If either child is missing, the node yields a null-typed value.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.mlink.ikexpression.op.define.AndOperator;
import org.apache.flink.cep.mlink.ikexpression.op.define.OrOperator;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;

public final class LogicalNode extends ExpressionNode {
    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        BaseDataMeta dataMeta;
        if( left != null && right != null ) {
            // Both sides are evaluated before the operator is chosen, so neither side is skipped
            // based on the other's result, and an unknown name throws only after both have run.
            DataMetaValue leftValue = (DataMetaValue)left.evaluate(streamData, context, coordinates);
            DataMetaValue rightValue = (DataMetaValue)right.evaluate(streamData, context, coordinates);
            switch ( name ) {
                case "And":
                    // A fresh operator is stored in the shared operator field on every call.
                    this.operator = new AndOperator();
                    break;
                case "Or":
                    this.operator = new OrOperator();
                    break;
                default:
                    throw new IllegalExpressionException();
            }

            dataMeta = this.operator.apply(new DataMetaValue[]{ leftValue, rightValue });
        } else {
            dataMeta = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, (Object)null);
        }
        return dataMeta;
    }

    public LogicalNode( JSONObject json ) {
        super(json);
    }
}
