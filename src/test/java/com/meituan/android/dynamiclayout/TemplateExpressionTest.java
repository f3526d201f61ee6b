package com.meituan.android.dynamiclayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meituan.android.dynamiclayout.controller.event.Event;
import com.meituan.android.dynamiclayout.controller.event.EventScope;
import com.meituan.android.dynamiclayout.expression.ExpressionParser;
import com.meituan.android.dynamiclayout.expression.ExpressionUnhandledException;
import com.meituan.android.dynamiclayout.vdom.ContextManager;
import com.meituan.android.dynamiclayout.vdom.RootContext;
import com.meituan.android.dynamiclayout.vdom.TemplateNode;
import com.meituan.android.dynamiclayout.vdom.TemplateTree;
import com.meituan.android.dynamiclayout.vdom.TreeContext;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.meituan.android.dynamiclayout.vdom.VNodeContent;
import com.meituan.android.dynamiclayout.vdom.eventlistener.ActionInfo;
import com.meituan.android.dynamiclayout.vdom.eventlistener.EventListenerInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** Template attributes parse to expressions that read the tree's data; an event's Set action changes what they read. */
@RunWith(RobolectricTestRunner.class)
public class TemplateExpressionTest {

    @After
    public void tearDown() {
        ContextManager.getInstance().removeRootContext("root");
    }

    private static TemplateNode node(String tag, String... attributes) throws ExpressionUnhandledException {
        TemplateNode node = new TemplateNode();
        node.setTagName(tag);
        for (int i = 0; i < attributes.length; i += 2) {
            node.setAttribute(attributes[i], attributes[i + 1], false);
        }
        return node;
    }

    private static VNode root(TemplateTree tree, String data) throws Exception {
        ContextManager.getInstance().addRootContext(new RootContext(RuntimeEnvironment.getApplication(), "root", new JSONObject(data)));
        VNode root = new VNode(tree, new VNodeContent(), "root", null, "root", new TreeContext(tree));
        root.setRootNodeId("root");
        root.setChildren(tree.createChildren(root));
        return root;
    }

    @Test
    public void attributesCalculateOperatorsMembersAndText() throws Exception {
        TemplateTree tree = new TemplateTree();
        tree.addChild(node("Text", "text", "{a.b * 2 + c[1]}", "label", "n={a.b >= 2 ? 'big' : 'small'}!",
                "flag", "{!(a.b == '2') || a.missing != null}"));
        VNode text = root(tree, "{\"a\":{\"b\":2},\"c\":[5,7]}").getChildren().get(0);
        assertEquals(11L, text.getDynamicAttributeValue("text").getRaw());
        assertEquals("n=big!", text.getAttribute("label"));
        assertEquals(Boolean.FALSE, text.getDynamicAttributeValue("flag").getRaw());
    }

    @Test
    public void unclosedBraceIsTextOnlyWhenCompatible() throws Exception {
        assertTrue(ExpressionParser.isPlainText("a {b", true));
        try {
            ExpressionParser.parse("a {b", false);
            fail();
        } catch (ExpressionUnhandledException expected) {
        }
    }

    @Test
    public void falseIfLeavesChildOutAndSetActionChangesVariable() throws Exception {
        TemplateTree tree = new TemplateTree();
        tree.addChild(node("Hidden", "if", "{show}"));
        tree.addChild(node("Counter", "text", "count {count}"));
        VNode counter = root(tree, "{\"show\":false,\"count\":1}").getChildren().get(0);
        assertEquals("Counter", counter.getType());

        ActionInfo set = new ActionInfo(node("Set", "name", "count", "value", "{count + 1}"));
        List<ActionInfo> actions = Collections.singletonList(set);
        counter.registerEventListener(new EventListenerInfo("tap", EventScope.PAGE, actions));
        counter.triggerEvent(new Event("tap", EventScope.GLOBAL, RuntimeEnvironment.getApplication()));
        assertEquals("count 1", counter.getAttribute("text"));
        counter.triggerEvent(new Event("tap", EventScope.MODULE, RuntimeEnvironment.getApplication()));
        assertEquals("count 2", counter.getAttribute("text"));
    }
}
