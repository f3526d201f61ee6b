/*
 * Evaluates each argument and flattens the results into one list of raw elements. It then makes
 * one pass over that list, keeping a running sum, maximum, minimum and count of numbers. A null
 * result adds nothing, a List or JSON array adds each of its elements, and any other value adds
 * itself. count returns before the numeric pass, so an unknown function name is reported only when
 * at least one number was found.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import com.dianping.base.push.pushservice.LoginHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FunctionCall node: the aggregate "function" (count, sum, avg, max, min) over the values of its
 * argument "children"; a list argument counts with each of its elements. Non-numeric values are
 * counted but left out of the sums; no numbers give a null value (count gives 0).
 */
public final class FunctionCallNode extends ExpressionNode {
    public final String function;
    public final List<ExpressionNode> arguments = new ArrayList<>();

    public FunctionCallNode(JSONObject json) {
        super(json);
        function = json.optString("function");
        JSONArray array = json.optJSONArray("children");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                arguments.add(LoginHelper.parseExpressionNode(array.optJSONObject(i)));
            }
        }
    }

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        super.evaluate(streamData, context, coordinates);
        List<Object> values = new ArrayList<>();
        for (ExpressionNode argument : arguments) {
            DataMetaValue value = argument == null ? null : (DataMetaValue) argument.evaluate(streamData, context, coordinates);
            Object raw = value == null ? null : value.value();
            if (raw instanceof List) {
                // Only one level is flattened. A nested list stays a single element.
                values.addAll((List) raw);
            } else if (raw instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) raw).length(); i++) {
                    // opt keeps JSON nulls as elements, so count includes them, while a null
                    // argument result adds nothing.
                    values.add(((JSONArray) raw).opt(i));
                }
            } else if (raw != null) {
                values.add(raw);
            }
        }
        if ("count".equals(function)) {
            // Counts the flattened elements of any kind, as a long. Arguments 5 and "x" together
            // with a list [1, 2] give 4.
            return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NUMBER, (long) values.size());
        }
        double sum = 0;
        Double max = null;
        Double min = null;
        int numbers = 0;
        for (Object element : values) {
            Number number = (element instanceof DataMetaValue ? (DataMetaValue) element : DataMetaValue.of(element)).numberValue();
            // Booleans are skipped even if numberValue reads them as a number.
            if (number == null || element instanceof Boolean) {
                continue;
            }
            double d = number.doubleValue();
            sum += d;
            // max and min start as null, so the first number sets both. A seed of 0 would make 0
            // the max of values that are all negative.
            max = max == null || d > max ? d : max;
            min = min == null || d < min ? d : min;
            numbers++;
        }
        // With no numeric element, such as only texts or no arguments, sum, avg, max and min all
        // give a null value, not 0.
        if (numbers == 0) {
            return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, null);
        }
        switch (function) {
            case "sum":
                return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NUMBER, sum);
            case "avg":
                // Example: elements 2, "x", 4 give sum 6 over 2 numbers, so avg is 3.0. numbers is
                // at least 1 here, so the division never divides by zero.
                return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NUMBER, sum / numbers);
            case "max":
                return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NUMBER, max);
            case "min":
                return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NUMBER, min);
            default:
                throw new IllegalExpressionException("unknown function " + function);
        }
    }
}
