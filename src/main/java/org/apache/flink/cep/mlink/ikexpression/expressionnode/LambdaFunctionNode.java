package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;

/**
 * LambdaFunction node: its body is child, evaluated with the argument passed as coordinates
 * (which a LambdaReference, IdentityNode, reads back). MetricsHelper.locateType applies it to each
 * element of a list.
 */
public final class LambdaFunctionNode extends ExpressionNode {

    public LambdaFunctionNode(JSONObject json) {
        super(json);
    }

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        super.evaluate(streamData, context, coordinates);
        if (child == null) {
            return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, null);
        }
        return child.evaluate(streamData, context, coordinates);
    }
}
