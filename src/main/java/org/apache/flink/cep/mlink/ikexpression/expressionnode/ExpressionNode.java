package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.IllegalExpressionException;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.mlink.ikexpression.op.define.Operator;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;

/**
 * A node of a rule's expression tree, built from its JSON ("type" names the kind; "left", "right"
 * and "child" are attached by the parser). Evaluating it against the current event and the events
 * matched so far gives a DataMetaValue.
 */
public abstract class ExpressionNode<T> {
    /** The node's kind, its JSON "type". */
    public String name;
    public ExpressionNode left;
    public ExpressionNode right;
    public ExpressionNode child;
    public Operator operator;
    /** The event being evaluated, set by evaluate. */
    public Object eventValue;

    public ExpressionNode(JSONObject json) {
        this.name = json == null ? "" : json.optString("type");
    }

    /**
     * Remembers the current event; subclasses compute their value after calling this.
     */
    public T evaluate(StreamData streamData, IterativeCondition.a_2 context, DataMetaValue coordinates) throws IllegalExpressionException {
        this.eventValue = streamData;
        return null;
    }
}
