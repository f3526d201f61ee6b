/*
 * Evaluation error that can carry the failing expression and its context. The constructors that
 * take both store them; the other two leave them null. getMessage builds its text on demand from
 * the expression's string form and the cause's message.
 */
package com.meituan.android.dynamiclayout.expression;

import com.meituan.android.dynamiclayout.utils.NoStackException;

public class ExpressionUnhandledException extends NoStackException {

    private ExpressionContext context;
    private IExpression expression;

    public ExpressionUnhandledException(String detailMessage, IExpression expression, ExpressionContext context) {
        super(detailMessage);
        this.context = context;
        this.expression = expression;
    }

    public ExpressionUnhandledException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ExpressionUnhandledException(Throwable origin, IExpression expression, ExpressionContext context) {
        super(origin);
        this.context = context;
        this.expression = expression;
    }

    public ExpressionUnhandledException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        // With no detail message, the text names the expression and appends the cause's message
        // when there is a cause.
        if (message == null) {
            String finalMessage = "Failed to calculate expression: " + expression;
            Throwable cause = getCause();
            if (cause != null) {
                finalMessage += String.format(", with cause \"%s\"", cause.getMessage());
            }
            return finalMessage;
        } else {
            // The expression is appended even when it is null, which prints as "null".
            String finalMessage =  message + "\n出问题的表达式：" + expression ;
            return finalMessage;
        }
    }

    /**
     * Null when built with one of the two constructors that take no context.
     */
    public ExpressionContext getContext() {
        return context;
    }
}
