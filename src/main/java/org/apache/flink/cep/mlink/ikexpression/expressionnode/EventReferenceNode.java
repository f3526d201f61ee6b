/*
 * Resolves an event reference according to the node name. "CurrentEventReference" wraps the
 * inherited eventValue as an object. "SingleEventReference" picks one element from the list the
 * context returns for alias, at a position given by the index string read from JSON. Any other
 * name, an empty or missing list, or a position outside the list yields a null-typed value rather
 * than an error.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import android.text.TextUtils;

import java.util.List;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;

public final class EventReferenceNode extends ExpressionNode {
    /**
     * Raw position text from JSON; an empty string selects the last event.
     */
    public String index;
    public String alias;

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        BaseDataMeta result = null;
        super.evaluate( streamData, context, coordinates );
        Object outOfRange;
        switch ( name ) {
            case "CurrentEventReference":
                result = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_OBJECT, eventValue );
                break;
            case "SingleEventReference":
                try {
                    // Failures in this block are caught below and fall through to the null-typed
                    // result, including a get with a negative position.
                    List events = context.a(alias);
                    if (events != null && events.size() > 0) {
                        // Defaults to the last event; positive indexes are 1-based, negative ones count from the end.
                        int index = events.size() - 1;
                        if (!TextUtils.isEmpty(this.index)) {
                            try {
                                int tmpIndex = Integer.parseInt(this.index);
                                // With 5 events, "2" gives 1, "-1" gives 4 and "0" stays 0, while
                                // "-7" gives -2 and makes the get below throw.
                                index = tmpIndex < 0 ? tmpIndex + events.size() : ( tmpIndex > 0 ? tmpIndex - 1 : tmpIndex );
                            } catch (NumberFormatException ignored) {
                                // Unparsable text such as "x" selects the last event, the same as
                                // an empty index.
                                index = events.size();
                                index -= 1;
                            }
                            // A position past the end, such as 6 from "7" with 5 events, returns a
                            // null value here rather than through the catch.
                            if (index >= events.size()) {
                                outOfRange = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, (Object) null);
                                return outOfRange;
                            }
                        }
                        result = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_OBJECT, events.get(index));
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, (Object)null);
                break;
            default:
                result = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, (Object)null);
        }
        return result;
    }

    public EventReferenceNode( JSONObject json ) {
        super(json);
        index = json.optString("index");
        alias = json.optString("alias");
    }
}
