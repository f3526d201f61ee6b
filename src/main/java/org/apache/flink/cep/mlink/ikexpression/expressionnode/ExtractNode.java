/*
 * Picks one value out of a child's result, by field name or by position. Any type name other than
 * ExtractField is treated as a position lookup. A child value that wraps another DataMetaValue is
 * unwrapped one more level first. The picked value is wrapped again unless it already is a
 * DataMetaValue.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import java.util.List;
import java.util.Map;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extract node. ExtractField reads "field" of child's object (a JSON object, a map or an event);
 * ExtractItem reads element "index" of child's list, positive indexes 1-based and negative ones
 * counting from the end, as EventReferenceNode does. Anything missing gives a null value.
 */
public final class ExtractNode extends ExpressionNode {
    public final String field;
    public final int index;

    public ExtractNode(JSONObject json) {
        super(json);
        field = json.optString("field");
        // Defaults to 0 when absent. Index 0 and index 1 both select the first element.
        index = json.optInt("index", 0);
    }

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        super.evaluate(streamData, context, coordinates);
        DataMetaValue source = child == null ? null : (DataMetaValue) child.evaluate(streamData, context, coordinates);
        Object from = source == null ? null : source.value();
        // The extra unwrap lets the instanceof checks below see the container itself.
        if (from instanceof DataMetaValue) {
            from = ((DataMetaValue) from).value();
        }
        Object value = null;
        if ("ExtractField".equals(name)) {
            if (from instanceof StreamData) {
                // An event is turned into its JSON form, so an event's field is read the same way
                // as a JSON object's field.
                from = ((StreamData) from).toJson();
            }
            if (from instanceof JSONObject) {
                value = ((JSONObject) from).opt(field);
            } else if (from instanceof Map) {
                value = ((Map) from).get(field);
            }
        } else {
            // Anything that is neither a List nor a JSONArray has size 0, so every index fails the
            // range check and the result is null.
            int size = from instanceof List ? ((List) from).size() : from instanceof JSONArray ? ((JSONArray) from).length() : 0;
            // Example with size 3: index 2 gives position 1, and index -1 gives 2 (the last
            // element). Index -4 gives -1 and index 4 gives 3; both are rejected.
            int i = index < 0 ? index + size : index > 0 ? index - 1 : 0;
            if (i >= 0 && i < size) {
                value = from instanceof List ? ((List) from).get(i) : ((JSONArray) from).opt(i);
            }
        }
        if (value instanceof DataMetaValue) {
            return value;
        }
        return DataMetaValue.of(value);
    }
}
