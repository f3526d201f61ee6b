/*
 * Applies a one-operand operator to the calculated argument. "!" negates
 * ExpressionValues.toBoolean of the value, and "(number)" converts it with
 * ExpressionValues.toNumber, logging a failed conversion and returning whatever toNumber produced,
 * possibly null. Any other operator string passed to the public constructor is rejected only when
 * calculate runs.
 */
package com.meituan.android.dynamiclayout.expression;

import android.support.annotation.Keep;

import com.meituan.android.dynamiclayout.utils.DynamicLog;

@Keep
public class UnaryExpression extends AbstractExpression {
    private static final long serialVersionUID = 4459067305129822621L;

    private static final String NOT_OPERATOR = "!";

    private static final String NUMBER_CAST_OPERATOR = "(number)";

    protected final IExpression mArgument;

    protected final String mOperator;

    public UnaryExpression(String operator, IExpression argument) {
        mArgument = argument;
        mOperator = operator;
    }

    /**
     * 构建一个非表达式
     *
     * @param argument 参数
     * @return 表达式
     */
    public static UnaryExpression buildNotExpression(IExpression argument) {
        return new UnaryExpression(NOT_OPERATOR, argument);
    }

    public static UnaryExpression buildNumberCastExpression(IExpression argument) {
        return new UnaryExpression(NUMBER_CAST_OPERATOR, argument);
    }

    @Override
    public Object calculate(ExpressionContext context) throws ExpressionUnhandledException {
        // The argument is calculated before the operator is checked, so argument errors surface
        // ahead of an unsupported-operator error.
        Object value = mArgument.calculate(context);
        Number numberValue;
        switch (mOperator) {
            case "!":
                return !ExpressionValues.toBoolean(value);
            case NUMBER_CAST_OPERATOR:
                numberValue = ExpressionValues.toNumber(value);
                if (ExpressionValues.conversionFailed(value, numberValue)) {
                    // A failed cast is only logged; the caller still receives the conversion
                    // result.
                    DynamicLog.logException("AbstractExpression",
                            new ExpressionUnhandledException(String.format("Failed to convert %s to integer", value), this, context));
                }
                return numberValue;
            default:
                throw new ExpressionUnhandledException("operator is not supported: " + mOperator, this, context);
        }
    }

    @Override
    public String toOriginSyntax() {
        // The operator is prefixed directly to the argument text, e.g. !{flag} or (number){x}.
        return mOperator + mArgument.toOriginSyntax();
    }

    @Override
    public String getTypeName() {
        return "UnaryExpression";
    }
}
