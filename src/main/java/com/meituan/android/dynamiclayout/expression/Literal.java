/*
 * Holds a constant that calculate returns unchanged, ignoring the context. toOriginSyntax prints
 * it with String.valueOf, so null prints as "null" and strings lose their quotes.
 */
package com.meituan.android.dynamiclayout.expression;

import android.support.annotation.Keep;

@Keep
public class Literal extends AbstractExpression {
    private static final long serialVersionUID = 499308438909411182L;

    private final Object mValue;

    public Literal(Object value) {
        mValue = value;
    }

    public Object getValue() {
        return mValue;
    }

    @Override
    public Object calculate(ExpressionContext context) {
        return mValue;
    }

    @Override
    public String getTypeName() {
        return "Literal";
    }

    @Override
    public String toOriginSyntax() {
        return String.valueOf(mValue);
    }
}
