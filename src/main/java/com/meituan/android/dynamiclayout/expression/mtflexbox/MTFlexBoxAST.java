/*
 * Wraps a parsed syntax tree together with the identifier set gathered for it, and evaluates
 * through the base tree. Its only change to evaluation is that a null result becomes an empty
 * string, so a normal return never gives null.
 */
package com.meituan.android.dynamiclayout.expression.mtflexbox;

import android.support.annotation.Keep;

import com.meituan.android.dynamiclayout.expression.AbstractSyntaxTree;
import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.expression.ExpressionUnhandledException;
import com.meituan.android.dynamiclayout.expression.IExpression;

/**
 * 用于动态布局的抽象语法书类
 *
 */
@Keep
public class MTFlexBoxAST extends AbstractSyntaxTree {

    private static final long serialVersionUID = -3882689652368503519l;
    /**
     * Stored as passed, with no null check, and handed back unchanged by getIdentifierSet.
     */
    private final IdentifierSet mIdentifierSet;

    public MTFlexBoxAST(IExpression root, String originSyntax, IdentifierSet identifierSet) {
        super(root, originSyntax);
        mIdentifierSet = identifierSet;
    }

    @Override
    public Object calculate(ExpressionContext context)
            throws ExpressionUnhandledException {
        Object result = super.calculate(context);
        // Example: a root that evaluates to null makes this return "" instead.
        if (result == null) return "";
        return result;
    }

    public IdentifierSet getIdentifierSet() {
        return mIdentifierSet;
    }

    @Override
    public String getTypeName() {
        return "MTFlexBoxAST";
    }

}
