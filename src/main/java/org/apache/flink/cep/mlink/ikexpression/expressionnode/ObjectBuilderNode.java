/*
 * Builds a JSON object with a single key, alias, whose value comes from evaluating the node's
 * children, and returns it as an object-typed value. The first child supplies the data. If a
 * second child named "LambdaFunction" follows, the data is made into a list and passed with that
 * child to MetricsHelper.locateType, and the elements of its list result are converted and
 * collected into a JSONArray. Without children the returned object is empty, and children after
 * the second are parsed but never evaluated.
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

public final class ObjectBuilderNode extends ExpressionNode {

    /**
     * Child nodes parsed from the JSON "children" array, in order; evaluation reads only positions
     * 0 and 1.
     */
    public ArrayList children;
    public String alias;

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        Object lambdaResult = null;
        super.evaluate(streamData, context, coordinates);
        JSONObject result = new JSONObject();
        if (this.children.size() > 0) {
            // The first child's result is cast without a check and may be null; the branches below
            // handle the null case.
            DataMetaValue first = (DataMetaValue)((ExpressionNode)this.children.get(0)).evaluate(streamData, context, coordinates);
            Object value;
            if (this.children.size() > 1) {
                ExpressionNode second = (ExpressionNode)this.children.get(1);
                if ("LambdaFunction".equals(second.name)) {
                    // Wrap a single value into a list so the lambda can be applied to each element.
                    ArrayList wrapped = new ArrayList();
                    if (first != null && first.value() != null) {
                        // A list-typed value or a JSONArray is passed on as is, while a single
                        // value such as the string "a" becomes the one-element list ["a"].
                        if (first.dataType() != BaseDataMeta.DataType.DATATYPE_LIST && !(first.value() instanceof JSONArray)) {
                            wrapped.add(first.value());
                            first = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_LIST, wrapped);
                        }
                    } else {
                        // A null first result becomes a list holding a single null element.
                        wrapped.add((Object)null);
                        first = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_LIST, wrapped);
                    }

                    lambdaResult = (DataMetaValue)MetricsHelper.locateType(first, second, streamData, context, true);
                    value = ((DataMetaValue)lambdaResult).value();
                    // If the value returned by locateType is not a List, nothing is put, and the
                    // returned object has no alias key.
                    if (value instanceof List) {
                        JSONArray array = new JSONArray();
                        Iterator iterator = ((List)value).iterator();

                        while(true) {
                            while(iterator.hasNext()) {
                                Object item = iterator.next();
                                // Elements wrapped in DataMetaValue are unwrapped before
                                // conversion, and a wrapped null becomes a null entry in the
                                // array.
                                if (item instanceof DataMetaValue) {
                                    DataMetaValue itemMeta = (DataMetaValue)item;
                                    if (itemMeta != null && itemMeta.value() != null) {
                                        array.put(MetricsHelper.poiEntity(itemMeta.value()));
                                    } else {
                                        array.put((Object)null);
                                    }
                                } else {
                                    array.put(MetricsHelper.poiEntity(item));
                                }
                            }

                            try {
                                result.put( this.alias, array);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                } else {
                    try {
                        // A second child with any other name is never evaluated, and the first
                        // value is stored without the poiEntity conversion used in the other
                        // branches.
                        result.put(this.alias, first != null ? first.value() : JSONObject.NULL);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    if (first != null && first.value() != null) {
                        value = first.value();
                        // A single child's value goes through MetricsHelper.poiEntity, and a
                        // missing value is stored as JSONObject.NULL, so the key is still present.
                        result.put(this.alias, MetricsHelper.poiEntity(value));
                    } else {
                        result.put(this.alias, JSONObject.NULL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        DataMetaValue meta = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_OBJECT, result);
        return meta;
    }

    public ObjectBuilderNode( JSONObject json ) {
        super(json);
        this.children = new ArrayList();
        this.alias = json.optString("alias");
        JSONArray childArray = json.optJSONArray("children");
        if (childArray != null) {
            for(int index = 0; index < childArray.length(); ++index) {
                // Each array element is parsed by LoginHelper.parseExpressionNode in order, so
                // child positions follow the JSON array.
                ExpressionNode child = LoginHelper.parseExpressionNode(childArray.optJSONObject(index));
                this.children.add(child);
            }
        }
    }
}
