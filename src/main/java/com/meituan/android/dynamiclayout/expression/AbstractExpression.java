package com.meituan.android.dynamiclayout.expression;

/**
 * Base of the expression tree nodes; a node prints as the syntax it was parsed from.
 */
public abstract class AbstractExpression implements IExpression {
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return toOriginSyntax();
    }
}
