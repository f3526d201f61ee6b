/*
 * Expression node that forwards the value of its single child unchanged, so wrapping a
 * subexpression in it does not alter the result; with no child it yields a null-typed value
 * instead.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;

public final class AliasNode extends ExpressionNode {

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        DataMetaValue datameta = null;
        if ( child != null ) {
            // The child result is cast without a check, so the child must return a DataMetaValue.
            datameta = (DataMetaValue)child.evaluate(streamData, context, coordinates);
        } else {
            datameta = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, (Object) null);
        }
        return datameta;
    }

    public AliasNode( JSONObject json ) {
        super(json);
        // The alias is read but not kept.
        json.optString("alias");
    }
}
