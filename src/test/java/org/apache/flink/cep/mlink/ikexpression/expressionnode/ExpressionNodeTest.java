/*
 * Checks that ExpressionNode trees built from JSON type tags evaluate a rule condition against the
 * current event and the events already matched under an alias. A local factory maps each type tag
 * to a node class, and the test links nodes by hand through left, right and child before it
 * evaluates the root with a lookup context.
 */
package org.apache.flink.cep.mlink.ikexpression.expressionnode;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.flink.cep.mlink.bean.StreamData;
import org.apache.flink.cep.mlink.ikexpression.datameta.DataMetaValue;
import org.apache.flink.cep.pattern.conditions.IterativeCondition;
import org.json.JSONObject;
import org.junit.Test;

public class ExpressionNodeTest {

    private static StreamData event(long tm) {
        StreamData data = new StreamData();
        data.tm = tm;
        return data;
    }

    /**
     * Maps the "type" tag to a node class; any tag not listed, such as GreaterThan or EqualTo,
     * becomes a ComparisonNode.
     */
    private static ExpressionNode node(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        switch (object.getString("type")) {
            case "And":
                return new LogicalNode(object);
            case "SingleEventReference":
            case "CurrentEventReference":
                return new EventReferenceNode(object);
            case "ExtractField":
                return new ExtractNode(object);
            case "LateralNumber":
                return new LiteralNode(object);
            case "Not":
                return new UnaryNode(object);
            default:
                return new ComparisonNode(object);
        }
    }

    /**
     * A rule condition: the current event is later than the last event matched under "a", and
     * that last event exists. The index "-1" picks the last one.
     */
    @Test
    public void conditionComparesCurrentEventWithLastMatchedEvent() throws Exception {
        final List<StreamData> matched = Arrays.asList(event(100), event(200));
        // The context gives the two matched events for alias "a" and an empty list for any other
        // name.
        IterativeCondition.a_2<StreamData> context = name -> "a".equals(name) ? matched : Collections.<StreamData>emptyList();

        ExpressionNode later = node("{\"type\":\"GreaterThan\"}");
        later.left = node("{\"type\":\"ExtractField\",\"field\":\"tm\"}");
        later.left.child = node("{\"type\":\"CurrentEventReference\"}");
        later.right = node("{\"type\":\"ExtractField\",\"field\":\"tm\"}");
        // With index -1 this node reads the last event under "a", whose tm is 200.
        later.right.child = node("{\"type\":\"SingleEventReference\",\"alias\":\"a\",\"index\":\"-1\"}");
        ExpressionNode condition = node("{\"type\":\"And\"}");
        condition.left = later;
        condition.right = node("{\"type\":\"Not\"}");
        condition.right.child = node("{\"type\":\"EqualTo\"}");
        // The same node object is shared by both subtrees, so the Not branch tests the same last
        // "a" time for being 0.
        condition.right.child.left = later.right;
        condition.right.child.right = node("{\"type\":\"LateralNumber\",\"value\":0}");

        // For tm 250, 250 > 200 is true and 200 == 0 is false, so Not gives true and And gives
        // true. For tm 150, 150 > 200 is false, so the whole condition is false.
        assertEquals(true, ((DataMetaValue) condition.evaluate(event(250), context, null)).value());
        assertEquals(false, ((DataMetaValue) condition.evaluate(event(150), context, null)).value());
    }
}
