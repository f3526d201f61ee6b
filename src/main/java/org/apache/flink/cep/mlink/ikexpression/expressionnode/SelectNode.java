/*
 * Filters a list with a predicate. The constructor parses the children array once. Evaluate treats
 * the first child as the source and passes it, with the second child, to MetricsHelper.locateType
 * in filter mode. That method evaluates the lambda once per element, with the element as
 * coordinates. Children after the second are parsed but never evaluated.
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
 * Select node: of the list given by its first child (in "children"), the elements for which the
 * lambda given as the second child holds. A single value counts as a list of one; without a
 * lambda the list is kept whole.
 */
public final class SelectNode extends ExpressionNode {
    public final List<ExpressionNode> children = new ArrayList<>();

    public SelectNode(JSONObject json) {
        super(json);
        JSONArray array = json.optJSONArray("children");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                children.add(LoginHelper.parseExpressionNode(array.optJSONObject(i)));
            }
        }
    }

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        super.evaluate(streamData, context, coordinates);
        // With no children, or a null first child, the result is a null value and nothing is
        // evaluated.
        if (children.isEmpty() || children.get(0) == null) {
            return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, null);
        }
        DataMetaValue source = (DataMetaValue) children.get(0).evaluate(streamData, context, coordinates);
        if (source == null || source.value() == null) {
            return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, null);
        }
        // A single value is wrapped in a one-element list. Selecting from 5 gives [5] when the
        // predicate holds and an empty list when it does not.
        if (!(source.value() instanceof List) && !(source.value() instanceof JSONArray)) {
            List<Object> single = new ArrayList<>();
            single.add(source.value());
            source = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_LIST, single);
        }
        if (children.size() < 2 || children.get(1) == null) {
            // Without a predicate the source is returned as it came: a JSON array stays a JSON
            // array, and a single value comes back as the one-element list.
            return source;
        }
        // The kept elements are the original ones, in their original order. The result is a list
        // value, possibly empty.
        return MetricsHelper.locateType(source, children.get(1), streamData, context, false);
    }
}
