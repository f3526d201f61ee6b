/*
 * Wraps a parsed expression together with the source text it came from. Evaluation is delegated to
 * the inner expression, and toOriginSyntax returns the stored text instead of rebuilding it from
 * the tree.
 */
package com.meituan.android.dynamiclayout.expression;

import android.support.annotation.Keep;

/**
 * 抽象语法树对象
 */
@Keep
public abstract class AbstractSyntaxTree extends AbstractExpression {
    private static final long serialVersionUID = 7059370971100326043L;

    // 原始的字符串
    private final String mOrigin;

    private final IExpression mExpression;

    public AbstractSyntaxTree(IExpression expression, String origin) {
        mOrigin = origin;
        mExpression = expression;
    }

    /**
     * 计算获取表达式的执行结果
     * @param context 执行表达式的上下文环境
     * @return 计算的结果对象
     * @throws ExpressionUnhandledException 表达式处理异常
     */
    @Override
    public Object calculate(ExpressionContext context) throws ExpressionUnhandledException {
        try {
            return mExpression.calculate(context);
        } catch (Exception e) {
            // Catching Exception also rewraps an inner ExpressionUnhandledException, so the outer
            // exception reports this whole tree and the context as the failing expression.
            throw new ExpressionUnhandledException(e, this, context);
        }
    }

    public boolean isLiteral() {
        // True only when the root node itself is a Literal; a literal nested deeper in the tree
        // does not count.
        return mExpression instanceof Literal;
    }

    @Override
    public String toOriginSyntax() {
        return mOrigin;
    }
}
