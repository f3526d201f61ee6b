/*
 * Builds one JSON object out of several child expressions. The constructor parses each entry of
 * the children array once. Evaluate then runs the children in array order and copies the keys of
 * each result that is a JSON object. Results of any other kind are skipped silently, and the
 * merged object is returned even when it is empty.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import com.dianping.base.push.pushservice.LoginHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compose node: evaluates its "children" (object builders, for example) and merges the keys of
 * the JSON objects they give into one object; a later child's key replaces an earlier one.
 */
public final class ComposeExpressionNode extends ExpressionNode {
    public final List<ExpressionNode> children = new ArrayList<>();

    public ComposeExpressionNode(JSONObject json) {
        super(json);
        JSONArray array = json.optJSONArray("children");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for an entry that is not an object. A null node stored
                // here is skipped during evaluation.
                children.add(LoginHelper.parseExpressionNode(array.optJSONObject(i)));
            }
        }
    }

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        super.evaluate(streamData, context, coordinates);
        // A new object is built on each call, so the keys from one evaluation never carry over
        // into the next.
        JSONObject result = new JSONObject();
        for (ExpressionNode node : children) {
            DataMetaValue part = node == null ? null : (DataMetaValue) node.evaluate(streamData, context, coordinates);
            if (part != null && part.value() instanceof JSONObject) {
                JSONObject object = (JSONObject) part.value();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        // Children run in order, so a later key replaces an earlier one: {a:1}
                        // followed by {a:2} gives a:2. A failing put loses only that key, and
                        // merging goes on.
                        result.put(key, object.opt(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_OBJECT, result);
    }
}
