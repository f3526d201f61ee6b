/*
 * Evaluates a ternary: the test value is reduced to a boolean by ExpressionValues.toBoolean, and
 * only the chosen branch is calculated, so lookups or errors in the other branch never run.
 * toOriginSyntax joins the parts as test?a:b without parentheses.
 */
package com.meituan.android.dynamiclayout.expression;

import android.support.annotation.Keep;

@Keep
public class ConditionalExpression extends AbstractExpression {
    private static final long serialVersionUID = -1932695289147553844L;

    private final IExpression mTest;

    private final IExpression mConsequent;

    private final IExpression mAlternate;

    public ConditionalExpression(IExpression test, IExpression consequent, IExpression alternate) {
        mTest = test;
        mConsequent = consequent;
        mAlternate = alternate;
    }

    @Override
    public Object calculate(ExpressionContext context) throws ExpressionUnhandledException {
        boolean condition = ExpressionValues.toBoolean(mTest.calculate(context));
        return (condition ? mConsequent : mAlternate).calculate(context);
    }

    @Override
    public String getTypeName() {
        return "ConditionalExpression";
    }

    @Override
    public String toOriginSyntax() {
        return mTest.toOriginSyntax() + "?" + mConsequent.toOriginSyntax() + ":" + mAlternate.toOriginSyntax();
    }
}
