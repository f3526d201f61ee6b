/*
 * Converts a child's result to another kind of value, chosen by a target name that the constructor
 * reads once. Evaluate first evaluates the child and returns a null-typed value when the child or
 * its value is missing; only then does it pick a conversion.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;

/**
 * Cast node: child's value as "targetType" Number, String or Boolean; a value that can't be cast
 * gives a null value, and any other target keeps the value as it is.
 */
public final class CastNode extends ExpressionNode {
    public final String targetType;

    public CastNode(JSONObject json) {
        super(json);
        // optString gives an empty string when the key is absent, so targetType is never null and
        // the switch cannot fail on it. An empty target takes the default branch.
        targetType = json.optString("targetType");
    }

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        super.evaluate(streamData, context, coordinates);
        DataMetaValue value = child == null ? null : (DataMetaValue) child.evaluate(streamData, context, coordinates);
        if (value == null || value.value() == null) {
            return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, null);
        }
        switch (targetType) {
            case "Number": {
                Number number = value.numberValue();
                // When the value has no numeric reading, the result is a null-typed value rather
                // than a number-typed value holding null.
                return number == null ? new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, null)
                        : new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NUMBER, number);
            }
            case "String":
                return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_STRING, value.stringValue());
            case "Boolean":
                return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_BOOLEAN, value.booleanValue());
            default:
                // Unknown target names, an empty one included, return the child's own result
                // unchanged, type and all.
                return value;
        }
    }
}
