/*
 * Fetches the events already matched under one alias from the evaluation context and wraps them as
 * a list value. Neither the current event nor the coordinates affect the result.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import java.util.List;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;

/**
 * MultipleEventReference node: all events matched so far under "alias", as a list; none (or a
 * failed lookup) gives a null value.
 */
public final class MultipleEventReferenceNode extends ExpressionNode {
    public final String alias;

    public MultipleEventReferenceNode(JSONObject json) {
        super(json);
        // optString gives an empty string when alias is absent, and that empty name is still
        // passed to the lookup.
        alias = json.optString("alias");
    }

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        super.evaluate(streamData, context, coordinates);
        try {
            // A null context skips the lookup, and the result is a null value.
            List events = context == null ? null : context.a(alias);
            // An empty list also becomes a null value, so "no events" and "no lookup" look the
            // same to callers.
            if (events != null && !events.isEmpty()) {
                return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_LIST, events);
            }
        } catch (Exception e) {
            // Any exception from the lookup is printed and swallowed, so the rule sees a null
            // value instead of a failure.
            e.printStackTrace();
        }
        return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, null);
    }
}
