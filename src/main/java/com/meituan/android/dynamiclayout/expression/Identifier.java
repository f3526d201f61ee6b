/*
 * Looks up a variable. The name is itself an expression; it is calculated, turned into text with
 * String.valueOf, and resolved through the context. JSONObject.NULL is returned as Java null, and
 * toOriginSyntax wraps the name in braces, e.g. {price}.
 */
package com.meituan.android.dynamiclayout.expression;

import android.support.annotation.Keep;

import org.json.JSONObject;

@Keep
public class Identifier extends AbstractExpression {
    private static final long serialVersionUID = 3536437303022741394L;

    private final IExpression mName;

    public Identifier(IExpression name) {
        mName = name;
    }

    @Override
    public Object calculate(ExpressionContext context) throws ExpressionUnhandledException {
        Object value = context.resolveIdentifier(context, String.valueOf(mName.calculate(context)));

        return value == JSONObject.NULL ? null : value;
    }

    @Override
    public String getTypeName() {
        return "Identifier";
    }

    @Override
    public String toOriginSyntax() {
        return "{" + mName.toOriginSyntax() + "}";
    }
}
