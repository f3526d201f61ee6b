/*
 * Handles the set action. It computes the variable name and value in the expression context and
 * stores the value's raw form on the root context. It then refreshes the tree so that bound
 * attributes pick up the new value.
 */
package com.meituan.android.dynamiclayout.vdom.eventlistener;

import android.text.TextUtils;

import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.expression.ExpressionUnhandledException;
import com.meituan.android.dynamiclayout.utils.DynamicLog;
import com.meituan.android.dynamiclayout.exception.ActionException;
import com.meituan.android.dynamiclayout.vdom.RootContext;
import com.meituan.android.dynamiclayout.vdom.VNode;

import org.json.JSONObject;

/**
 * "Set": the tree's variable "name" takes "value", and the tree's nodes take their attributes again.
 */
public class SetAction extends EventAction {

    public SetAction(ActionInfo actionInfo) {
        super(actionInfo);
    }

    @Override
    public void execute(JSONObject data, RootContext rootContext, ExpressionContext context, VNode node) {
        String name = actionInfo.calculateString(context, "name");
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // A value expression that can't be evaluated is logged and ends the action before refresh,
        // so the variable and the tree stay as they were.
        try {
            rootContext.setVariable(name, actionInfo.calculate(context, "value").getRaw());
        } catch (ExpressionUnhandledException e) {
            DynamicLog.logError("SetAction", new ActionException(actionInfo, e));
            return;
        }
        rootContext.refresh();
    }
}
