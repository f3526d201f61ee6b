/*
 * Tests whether the string form of the child's result matches the regular expression produced by
 * the regexpExpr subexpression, and returns a boolean-typed value. Missing nodes or null results
 * give false rather than an error.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import com.dianping.base.push.pushservice.LoginHelper;

import java.util.regex.Pattern;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.BaseDataMeta;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;

public final class RegexMatchNode extends ExpressionNode {
    /**
     * Subexpression that produces the pattern. It stays null when the JSON has no "regexpExpr"
     * key, and then every evaluation returns false.
     */
    public ExpressionNode<DataMetaValue> regexpExpr;

    @Override
    public final Object evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        super.evaluate(streamData, context, coordinates);
        if ( child != null && regexpExpr != null) {
            DataMetaValue value = (DataMetaValue)child.evaluate(streamData, context, coordinates);
            DataMetaValue pattern = regexpExpr.evaluate(streamData, context, coordinates);
            if ( value != null && pattern != null ) {
                String input = value.stringValue();
                String regex = pattern.stringValue();
                // Pattern.matches must match the whole input, so "a.c" matches "abc" but not
                // "xabc". The pattern is compiled again on each evaluation.
                value = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_BOOLEAN, Pattern.matches(regex, input));
                return value;
            }
        }

        DataMetaValue result = new DataMetaValue(BaseDataMeta.DataType.DATATYPE_BOOLEAN, (Object)Boolean.FALSE);
        return result;
    }

    public RegexMatchNode(JSONObject json) {
        super(json);
        if( json != null && json.has("regexpExpr") ) {
            this.regexpExpr = LoginHelper.parseExpressionNode( json.optJSONObject("regexpExpr") );
        }
    }
}
