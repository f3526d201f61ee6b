/*
 * Returns a sublist of the list the context gives for alias, as a list-typed value bounded by the
 * begin and end strings from JSON. Both bounds are 1-based positions or negative offsets from the
 * end, and the slice includes both ends. If begin lands after end, the two bounds are swapped. A
 * position past the list, an empty or missing list, or any exception while slicing yields a
 * null-typed value.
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

public final class ListSliceNode extends ExpressionNode {
    public String end;
    public String alias;
    public String begin;

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        BaseDataMeta dataMeta;
        super.evaluate(streamData, context, coordinates);

        try {
            List events = context.a(this.alias);
            if (events != null && events.size() > 0) {

                // Positive positions are 1-based, negative ones count from the end.
                int beginIndex;
                if (TextUtils.isEmpty(this.begin)) {
                    beginIndex = 0;
                } else {
                    try {
                        int parsedBegin = Integer.parseInt(this.begin);
                        if (parsedBegin > 0) {
                            beginIndex = parsedBegin - 1;
                        } else if (parsedBegin < 0) {
                            beginIndex = parsedBegin + events.size();
                        } else {
                            beginIndex = parsedBegin;
                        }
                    } catch (NumberFormatException ignored) {
                        beginIndex = 0;
                    }
                }

                // When no end is given, end keeps the value size, which means "through the last
                // element"; any parsed end is an inclusive position.
                int end = events.size();
                if (TextUtils.isEmpty(this.end)) {
                    end = events.size();
                } else {
                    try {
                        Integer end1 = Integer.parseInt(this.end);
                        if (end1 > 0) {
                            end = end1 - 1;
                        } else if (end1 < 0) {
                            end = end1 + events.size();
                        } else {
                            end = end1;
                        }
                    } catch (NumberFormatException ignored) {
                        // Unparsable end text selects the last element, which the subList call
                        // below treats the same as an empty end.
                        end = events.size() - 1;
                    }
                }

                // With 5 events, begin "6" gives 5 and end "7" gives 6, so both return null here;
                // end "6" gives 5, which equals size and passes.
                if (beginIndex >= events.size() || end > events.size()) {
                    return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, (Object) null);
                }

                List object;
                if (beginIndex <= end) {
                    // subList's upper bound is exclusive, so 1 is added unless end already equals
                    // size. For example, begin "2" and end "4" give subList(1, 4), the 2nd through
                    // 4th events.
                    object = events.subList( beginIndex,  end == events.size() ? end : end + 1 );
                } else {
                    // Reversed bounds are swapped, so begin "4" and end "2" also give subList(1,
                    // 4).
                    object = events.subList(end, beginIndex == events.size() ? beginIndex : beginIndex + 1 );
                }

                return new DataMetaValue(BaseDataMeta.DataType.DATATYPE_LIST, object);
            }
        } catch( Exception ignored ) {
            ignored.printStackTrace();
        }
        dataMeta = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_NULL, (Object)null);
        return dataMeta;
    }

    public ListSliceNode( JSONObject json ) {
        super(json);
        this.alias = json.optString("alias");
        this.begin = json.optString("begin");
        this.end = json.optString("end");
    }
}
