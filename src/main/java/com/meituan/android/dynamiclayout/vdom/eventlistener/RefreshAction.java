/*
 * Handles the refresh action by having the root context re-evaluate every node's attributes; the
 * event data, expression context and listening node are not read.
 */
package com.meituan.android.dynamiclayout.vdom.eventlistener;

import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.vdom.RootContext;
import com.meituan.android.dynamiclayout.vdom.VNode;

import org.json.JSONObject;

/**
 * "Refresh": every node of the tree takes its attributes again.
 */
public class RefreshAction extends EventAction {

    public RefreshAction(ActionInfo actionInfo) {
        super(actionInfo);
    }

    @Override
    public void execute(JSONObject data, RootContext rootContext, ExpressionContext context, VNode node) {
        rootContext.refresh();
    }
}
