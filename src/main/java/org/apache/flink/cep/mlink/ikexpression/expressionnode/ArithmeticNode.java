/*
 * Both children are evaluated before anything is checked, and each is read through numberValue, so
 * text and booleans can take part. The inherited name picks the operator.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;

/**
 * Arithmetic node: Add, Subtract, Multiply, Divide, Remainder of left and right. Two whole numbers
 * give a whole number (except Divide); otherwise a decimal. A missing or non-numeric operand, or
 * a division by zero, gives a null value.
 */
public final class ArithmeticNode extends ExpressionNode {

    public ArithmeticNode(JSONObject json) {
        super(json);
    }

    /**
     * Only boxed integral types count as whole: a Double 2.0 does not, and "3" parses to Double
     * 3.0, so "3" plus 4 gives 7.0.
     */
    private static boolean isWhole(Number n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        super.evaluate(streamData, context, coordinates);
        // A missing child is treated like a non-numeric operand and gives a null result.
        DataMetaValue l = left == null ? null : (DataMetaValue) left.evaluate(streamData, context, coordinates);
        DataMetaValue r = right == null ? null : (DataMetaValue) right.evaluate(streamData, context, coordinates);
        Number a = l == null ? null : l.numberValue();
        Number b = r == null ? null : r.numberValue();
        if (a == null || b == null) {
            return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, null);
        }
        boolean whole = isWhole(a) && isWhole(b);
        Number result;
        switch (name) {
            case "Add":
                // The (Number) cast keeps the long: without it, the conditional would widen the
                // long branch to double. Whole sums wrap on overflow, e.g. Long.MAX_VALUE + 1
                // gives Long.MIN_VALUE.
                result = whole ? (Number) (a.longValue() + b.longValue()) : a.doubleValue() + b.doubleValue();
                break;
            case "Subtract":
                result = whole ? (Number) (a.longValue() - b.longValue()) : a.doubleValue() - b.doubleValue();
                break;
            case "Multiply":
                result = whole ? (Number) (a.longValue() * b.longValue()) : a.doubleValue() * b.doubleValue();
                break;
            case "Divide":
                if (b.doubleValue() == 0) {
                    return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, null);
                }
                // Division is always decimal, e.g. 7 / 2 gives 3.5.
                result = a.doubleValue() / b.doubleValue();
                break;
            case "Remainder":
                // The zero check uses doubleValue, so both 0 and 0.0 give null.
                if (b.doubleValue() == 0) {
                    return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, null);
                }
                // A whole remainder takes the sign of the left operand, e.g. -7 % 2 gives -1.
                result = whole ? (Number) (a.longValue() % b.longValue()) : a.doubleValue() % b.doubleValue();
                break;
            default:
                // An unknown name throws instead of giving null.
                throw new IllegalExpressionException("unknown arithmetic " + name);
        }
        return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NUMBER, result);
    }
}
