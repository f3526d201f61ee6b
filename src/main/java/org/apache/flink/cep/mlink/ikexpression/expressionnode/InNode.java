/*
 * Tests membership. It evaluates left and right once each, then walks right's elements in order
 * until the first match. A missing or null left value gives false without looking at the list.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import java.util.List;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * In node: true when left's value is an element of right's list (a List or JSON array); numbers
 * match by value, other elements by text.
 */
public final class InNode extends ExpressionNode {

    public InNode(JSONObject json) {
        super(json);
    }

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        super.evaluate(streamData, context, coordinates);
        DataMetaValue item = left == null ? null : (DataMetaValue) left.evaluate(streamData, context, coordinates);
        DataMetaValue list = right == null ? null : (DataMetaValue) right.evaluate(streamData, context, coordinates);
        boolean found = false;
        if (item != null && item.value() != null && list != null) {
            Object values = list.value();
            // Any other kind of container has size 0, so the loop never runs and the result is
            // false.
            int size = values instanceof List ? ((List) values).size() : values instanceof JSONArray ? ((JSONArray) values).length() : 0;
            // !found ends the walk at the first match.
            for (int i = 0; i < size && !found; i++) {
                Object element = values instanceof List ? ((List) values).get(i) : ((JSONArray) values).opt(i);
                DataMetaValue e = element instanceof DataMetaValue ? (DataMetaValue) element : DataMetaValue.of(element);
                Number a = item.numberValue();
                Number b = e.numberValue();
                // The numeric match uses ==, so 3 matches 3.0 but NaN matches nothing, itself
                // included. A boolean left value is compared as text, but a boolean element is not
                // excluded in the same way.
                if (a != null && b != null && !(item.value() instanceof Boolean)) {
                    found = a.doubleValue() == b.doubleValue();
                } else {
                    // When either side has no number, equal stringValue texts decide the match,
                    // case-sensitively.
                    found = item.stringValue().equals(e.stringValue());
                }
            }
        }
        return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_BOOLEAN, found);
    }
}
