/*
 * Fixes the node's value once, in the constructor, from its type name and its value field.
 * Evaluate only records the event and returns that same instance on every call. Any other type
 * name, an empty one included, gives a null-typed literal.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;

/**
 * Literal node: LateralNumber, LateralBoolean, LateralString or LateralNull, its value read from
 * "value" when the node is built.
 */
public final class LiteralNode extends ExpressionNode {
    public final DataMetaValue literal;

    public LiteralNode(JSONObject json) {
        super(json);
        switch (name) {
            case "LateralNumber": {
                Object raw = json.opt("value");
                // A JSON number is used as it is. Any other value goes through DataMetaValue.of
                // and numberValue, and a value with no numeric reading makes the literal
                // null-typed.
                Number number = raw instanceof Number ? (Number) raw : DataMetaValue.of(raw).numberValue();
                literal = number == null ? new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, null)
                        : new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NUMBER, number);
                break;
            }
            case "LateralBoolean":
                // optBoolean gives false when the value is absent or cannot be read as a boolean.
                literal = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_BOOLEAN, json.optBoolean("value"));
                break;
            case "LateralString":
                // optString gives an empty string when the value is absent, so a string literal
                // never holds null.
                literal = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_STRING, json.optString("value"));
                break;
            default:
                literal = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, null);
        }
    }

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        super.evaluate(streamData, context, coordinates);
        return literal;
    }
}
