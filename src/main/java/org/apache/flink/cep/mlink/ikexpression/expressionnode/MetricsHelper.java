package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import java.util.ArrayList;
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
 * Applies lambdas to lists and turns expression values into JSON values, for the nodes that build
 * objects.
 */
public final class MetricsHelper {
    private MetricsHelper() {
    }

    /**
     * Applies the lambda to each element of the list (a List or JSON array). With map true the
     * result is the list of the lambda's results; otherwise the elements for which it holds.
     */
    public static Object locateType(DataMetaValue list, ExpressionNode lambda, StreamData streamData,
            IterativeCondition.a_2 context, boolean map) throws IllegalExpressionException {
        Object values = list == null ? null : list.value();
        int size = values instanceof List ? ((List) values).size() : values instanceof JSONArray ? ((JSONArray) values).length() : 0;
        List<Object> results = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            Object element = values instanceof List ? ((List) values).get(i) : ((JSONArray) values).opt(i);
            DataMetaValue argument = element instanceof DataMetaValue ? (DataMetaValue) element : DataMetaValue.of(element);
            DataMetaValue result = (DataMetaValue) lambda.evaluate(streamData, context, argument);
            if (map) {
                results.add(result);
            } else if (result != null && result.booleanValue()) {
                results.add(element);
            }
        }
        return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_LIST, results);
    }

    /** The value as JSON puts it: events as their JSON, lists as arrays, maps as objects. */
    public static Object poiEntity(Object value) {
        if (value instanceof DataMetaValue) {
            value = ((DataMetaValue) value).value();
        }
        if (value instanceof StreamData) {
            return ((StreamData) value).toJson();
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List) value) {
                array.put(item == null ? JSONObject.NULL : poiEntity(item));
            }
            return array;
        }
        if (value instanceof Map) {
            return new JSONObject((Map) value);
        }
        return value == null ? JSONObject.NULL : value;
    }
}
