/*
 * Parses an expression string only when it is first evaluated, then reuses the parsed tree.
 * calculate gets the tree from getParsedExpression, which calls ExpressionParser.parse and caches
 * a non-null result. toOriginSyntax returns the raw text without parsing it.
 */
package com.meituan.android.dynamiclayout.expression.mtflexbox;

import com.meituan.android.dynamiclayout.expression.AbstractExpression;
import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.expression.ExpressionParser;
import com.meituan.android.dynamiclayout.expression.ExpressionUnhandledException;
import com.meituan.android.dynamiclayout.expression.IExpression;

/**
 * 带缓存的懒加载解析动态布局表达式的节点
 */
public class LazyParseExpression extends AbstractExpression {

    private final String originExpression;
    // 标记是否是测试语法
    private final boolean isTestExpression;
    /**
     * Transient, so a deserialized node starts without a tree and parses again on first use.
     */
    private transient IExpression cachedResult;

    public LazyParseExpression(String originExpression, boolean isTestExpression) {
        this.originExpression = originExpression;
        this.isTestExpression = isTestExpression;
    }

    @Override
    public Object calculate(ExpressionContext context)
            throws ExpressionUnhandledException {
        IExpression expression = getParsedExpression();
        if (expression != null) {
            return expression.calculate(context);
        }
        // With no parsed tree the node evaluates to null instead of throwing.
        return null;
    }

    public IExpression getParsedExpression() throws ExpressionUnhandledException {
        // A null result is not kept, so a parse that yields null is retried on every call.
        if (cachedResult == null) {
            cachedResult = ExpressionParser.parse(originExpression, isTestExpression);
        }
        return cachedResult;
    }

    @Override
    public String getTypeName() {
        return "LazyParseExpression";
    }

    @Override
    public String toOriginSyntax() {
        return originExpression;
    }
}
