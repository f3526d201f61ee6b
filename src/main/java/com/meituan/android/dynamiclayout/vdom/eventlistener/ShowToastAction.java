/*
 * Handles the toast action: computes the text in the expression context and shows it as a short
 * Toast.
 */
package com.meituan.android.dynamiclayout.vdom.eventlistener;

import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.vdom.RootContext;
import com.meituan.android.dynamiclayout.vdom.VNode;

import org.json.JSONObject;

/**
 * "ShowToast": shows "text" briefly.
 */
public class ShowToastAction extends EventAction {

    public ShowToastAction(ActionInfo actionInfo) {
        super(actionInfo);
    }

    @Override
    public void execute(JSONObject data, RootContext rootContext, ExpressionContext context, VNode node) {
        String text = actionInfo.calculateString(context, "text");
        // An empty text, or a root context with no Android context, shows nothing instead of
        // failing.
        if (!TextUtils.isEmpty(text) && rootContext.getContext() != null) {
            Toast.makeText(rootContext.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
