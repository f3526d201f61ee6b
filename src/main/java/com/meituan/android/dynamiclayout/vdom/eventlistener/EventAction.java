package com.meituan.android.dynamiclayout.vdom.eventlistener;

import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.vdom.RootContext;
import com.meituan.android.dynamiclayout.vdom.VNode;

import org.json.JSONObject;

/**
 * One action tag of an event listener, run with the event's data in the action's context.
 */
public abstract class EventAction {
    protected final ActionInfo actionInfo;

    public EventAction(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public abstract void execute(JSONObject data, RootContext rootContext, ExpressionContext context, VNode node);
}
