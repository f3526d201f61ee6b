/*
 * Wraps the node's context from AttributeHelper so that an action's own local variables shadow the
 * names its node and tree would resolve.
 */
package com.meituan.android.dynamiclayout.vdom.eventlistener;

import android.content.Context;

import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.expression.ExpressionUnhandledException;
import com.meituan.android.dynamiclayout.vdom.AttributeHelper;
import com.meituan.android.dynamiclayout.vdom.VNode;

/**
 * The context an action calculates in: the action's own local variables first, then its node's.
 */
public class ActionExpressionHelper {

    public static ExpressionContext createContext(Context context, final ActionInfo actionInfo, VNode node) {
        return new ExpressionContext(AttributeHelper.createContext(node)) {
            @Override
            public Object resolveIdentifier(ExpressionContext expressionContext, String name) throws ExpressionUnhandledException {
                Object local = actionInfo.getLocalVariable(name);
                // A local whose value is null does not shadow: the name falls through to the
                // inherited lookup, built over the node's context.
                return local != null ? local : super.resolveIdentifier(expressionContext, name);
            }
        };
    }
}
