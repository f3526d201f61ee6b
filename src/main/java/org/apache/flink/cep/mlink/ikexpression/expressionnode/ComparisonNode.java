/*
 * Evaluates both operands every time, before any null check. It then reduces them to one ordering
 * number, cmp, and uses name to decide which relation of cmp to report as a boolean-typed value.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;

/**
 * Comparison node: LessThan, GreaterThan, EqualTo, GreaterThanOrEqual, LessThanOrEqual of left and
 * right. Two numbers (or numeric texts) compare as numbers, anything else as text; a missing or
 * null operand makes every comparison false.
 */
public final class ComparisonNode extends ExpressionNode {

    public ComparisonNode(JSONObject json) {
        super(json);
    }

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        super.evaluate(streamData, context, coordinates);
        DataMetaValue l = left == null ? null : (DataMetaValue) left.evaluate(streamData, context, coordinates);
        DataMetaValue r = right == null ? null : (DataMetaValue) right.evaluate(streamData, context, coordinates);
        boolean result = false;
        // An unknown comparison name is only found inside this block. So with a missing or null
        // operand it returns false instead of throwing.
        if (l != null && r != null && l.value() != null && r.value() != null) {
            int cmp;
            Number ln = l.numberValue();
            Number rn = r.numberValue();
            // Booleans never take the numeric path, whatever numberValue gives for them. Numbers
            // must not go through text: compared as text, "2" sorts after "10", so 2 LessThan 10
            // would come out false.
            if (ln != null && rn != null && !(l.value() instanceof Boolean) && !(r.value() instanceof Boolean)) {
                // Double.compare ranks NaN above every number and equal to itself, and -0.0 below
                // 0.0, unlike the < and == operators.
                cmp = Double.compare(ln.doubleValue(), rn.doubleValue());
            } else if ("EqualTo".equals(name)) {
                // Equality only needs a match or a mismatch, so a mismatch is simply mapped to 1.
                cmp = l.stringValue().equals(r.stringValue()) ? 0 : 1;
            } else {
                // String.compareTo is case-sensitive and compares UTF-16 code units, so "B" sorts
                // before "a".
                cmp = l.stringValue().compareTo(r.stringValue());
            }
            switch (name) {
                case "LessThan":
                    result = cmp < 0;
                    break;
                case "GreaterThan":
                    result = cmp > 0;
                    break;
                case "EqualTo":
                    result = cmp == 0;
                    break;
                case "GreaterThanOrEqual":
                    result = cmp >= 0;
                    break;
                case "LessThanOrEqual":
                    result = cmp <= 0;
                    break;
                default:
                    throw new IllegalExpressionException("unknown comparison " + name);
            }
        }
        return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_BOOLEAN, result);
    }
}
