/*
 * Expression node that returns the coordinates argument it receives, so the value the caller
 * passes in becomes the result.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;

public final class IdentityNode extends ExpressionNode {
    public IdentityNode( JSONObject json ) {
        super(json);
    }

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        // The base evaluation still runs first, and its return value is discarded.
        super.evaluate(streamData, context, coordinates);
        return coordinates;
    }
}
