package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;

/**
 * If node: evaluates child as the condition, then left when it holds or right when it doesn't; a
 * missing branch gives a null value.
 */
public final class IfNode extends ExpressionNode {

    public IfNode(JSONObject json) {
        super(json);
    }

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        super.evaluate(streamData, context, coordinates);
        DataMetaValue condition = child == null ? null : (DataMetaValue) child.evaluate(streamData, context, coordinates);
        ExpressionNode branch = condition != null && condition.booleanValue() ? left : right;
        if (branch == null) {
            return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, null);
        }
        return branch.evaluate(streamData, context, coordinates);
    }
}
