/*
 * Evaluates a function call. Every argument is calculated left to right, then the callee
 * expression is calculated and must produce a String name. The name and the argument values are
 * handed to the context's callFunction, and toOriginSyntax rebuilds the call as name(arg1,arg2).
 */
package com.meituan.android.dynamiclayout.expression;

import android.support.annotation.Keep;

@Keep
public class CallExpression extends AbstractExpression {
    private static final long serialVersionUID = 3113350030610869679L;

    private final IExpression mCallee;

    private final IExpression[] mArguments;

    public CallExpression(IExpression callee, IExpression[] arguments) {
        mCallee = callee;
        mArguments = arguments;
    }

    @Override
    public Object calculate(ExpressionContext context) throws ExpressionUnhandledException {
        // calculate needs a non-null argument array, and an empty array gives a zero-argument
        // call. Arguments are evaluated before the callee, so an argument exception surfaces
        // before a bad-name error.
        int length = mArguments.length;
        Object[] arguments = new Object[length];
        for (int i = 0; i < length; i++) {
            arguments[i] = mArguments[i].calculate(context);
        }
        final Object calleeObj = mCallee.calculate(context);

        // Any non-String callee value, including null, is rejected.
        if (!(calleeObj instanceof String)) {
            throw new ExpressionUnhandledException("function name must be a string", this, context);
        }

        return context.callFunction(context, (String) calleeObj, arguments);
    }

    @Override
    public String toOriginSyntax() {
        StringBuilder builder = new StringBuilder(mCallee.toOriginSyntax());
        builder.append("(");

        // A null argument array prints as an empty pair of parentheses.
        if (mArguments != null) {
            for (int i = 0; i < mArguments.length; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(mArguments[i].toOriginSyntax());
            }
        }

        return builder.append(")").toString();
    }

    @Override
    public String getTypeName() {
        return "CallExpression";
    }
}
