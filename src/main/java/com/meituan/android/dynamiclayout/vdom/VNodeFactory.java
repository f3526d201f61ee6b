package com.meituan.android.dynamiclayout.vdom;

import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.vdom.countdown.CountDownInfo;
import com.meituan.android.dynamiclayout.vdom.countdown.CountDownService;
import com.meituan.android.dynamiclayout.vdom.service.NodeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the nodes of a template's children under a parent node. A child whose "if" is false is
 * left out; each node keeps its attributes as written (expressions are calculated when read),
 * joins its tree's node service, and starts the count-down its attributes ask for.
 */
public class VNodeFactory {

    public static List<VNode> createChildren(TemplateNode template, VNode parent) {
        List<VNode> children = new ArrayList<>();
        ExpressionContext context = AttributeHelper.createContext(parent);
        RootContext root = ContextManager.getInstance().getRootContext(parent.getRootNodeId());
        for (TemplateNode child : template.getChildren()) {
            if (child.existAttribute("if") && !AttributeHelper.calculateAttribute(child, "if", context).asBoolean(false)) {
                continue;
            }
            Map<String, Dynamic> attributes = new HashMap<>();
            for (String name : child.getAttributeNames()) {
                attributes.put(name, AttributeHelper.getAttribute(child, name));
            }
            VNodeContent content = new VNodeContent();
            content.setAttributes(attributes);
            Dynamic key = AttributeHelper.calculateAttribute(child, "key", context);
            VNode node = new VNode(child, content, child.getTagName(), parent.getLocalVariables(),
                    key.isNullOrEmptyString() ? child.getId() : key.asString(), parent.getTreeContext());
            node.setParent(parent);
            node.setChildren(child.createChildren(node));
            if (root != null) {
                root.getService(NodeService.class).addNode(node);
                CountDownInfo countDown = CountDownInfo.createCountDownInfo(parent.getRootNodeId(), child, context);
                if (countDown != null) {
                    root.getService(CountDownService.class).startCountDown(node, countDown);
                }
            }
            children.add(node);
        }
        return children;
    }
}
