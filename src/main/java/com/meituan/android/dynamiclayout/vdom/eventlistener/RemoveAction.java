/*
 * Handles the remove action by having the listening node's content dispose of that node; the node
 * must be non-null, and the event data and both contexts are not read.
 */
package com.meituan.android.dynamiclayout.vdom.eventlistener;

import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.vdom.RootContext;
import com.meituan.android.dynamiclayout.vdom.VNode;

import org.json.JSONObject;

/**
 * "Remove": the listening node is disposed and leaves its tree.
 */
public class RemoveAction extends EventAction {

    public RemoveAction(ActionInfo actionInfo) {
        super(actionInfo);
    }

    @Override
    public void execute(JSONObject data, RootContext rootContext, ExpressionContext context, VNode node) {
        node.getContent().dispose(node);
    }
}
