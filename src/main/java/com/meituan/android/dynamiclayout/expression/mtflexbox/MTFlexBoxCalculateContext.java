package com.meituan.android.dynamiclayout.expression.mtflexbox;

import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.expression.ExpressionUnhandledException;

/**
 * Context that answers calls of namespaced functions ("ns.name(...)"): it looks the function up
 * under its full dotted name.
 */
public class MTFlexBoxCalculateContext extends ExpressionContext {

    public MTFlexBoxCalculateContext(ExpressionContext parent) {
        super(parent);
    }

    public Object callFunction(ExpressionContext context, String nameSpace, String processName, Object[] arguments) throws ExpressionUnhandledException {
        return callFunction(context, nameSpace + "." + processName, arguments);
    }
}
