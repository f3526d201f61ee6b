/*
 * Handles the send-event action. It computes the event name, scope and data from the action's
 * attributes and builds one Event on the root context's Android context. It then passes that Event
 * to the tree's EventService, which triggers it on each node.
 */
package com.meituan.android.dynamiclayout.vdom.eventlistener;

import android.text.TextUtils;

import com.meituan.android.dynamiclayout.controller.event.Event;
import com.meituan.android.dynamiclayout.controller.event.EventScope;
import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.vdom.RootContext;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.meituan.android.dynamiclayout.vdom.service.EventService;

import org.json.JSONObject;

/**
 * "SendEvent": sends the event "action" of scope "scope", with "data", to the tree's nodes.
 */
public class SendEventAction extends EventAction {

    public SendEventAction(ActionInfo actionInfo) {
        super(actionInfo);
    }

    @Override
    public void execute(JSONObject data, RootContext rootContext, ExpressionContext context, VNode node) {
        String action = actionInfo.calculateString(context, "action");
        // Without an event name nothing is sent, and scope and data are never computed.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Event event = new Event(action, EventScope.fromValue(actionInfo.calculateString(context, "scope")), rootContext.getContext());
        event.setData(actionInfo.calculateJSONObject(context, "data"));
        rootContext.getService(EventService.class).sendEvent(event);
    }
}
