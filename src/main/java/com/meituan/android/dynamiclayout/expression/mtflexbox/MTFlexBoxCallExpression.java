/*
 * Evaluates a function call that has a namespace, a function name and arguments. It finds an
 * MTFlexBoxCalculateContext in the given context or one of its ancestors and delegates the call to
 * it. Arguments are evaluated first, left to right, in the original context, then the namespace
 * and the name, and both of those must evaluate to strings.
 */
package com.meituan.android.dynamiclayout.expression.mtflexbox;

import android.support.annotation.Keep;

import com.meituan.android.dynamiclayout.expression.CallExpression;
import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.expression.ExpressionUnhandledException;
import com.meituan.android.dynamiclayout.expression.IExpression;

@Keep
public class MTFlexBoxCallExpression extends CallExpression {

    private static final long serialVersionUID = -1596010835113784901l;

    /**
     * Unlike the two fields below it is not transient, so it is kept when the node is serialized.
     */
    private final IExpression mNameSpace;
    private final transient IExpression mProcessName;
    private final transient IExpression[] mArguments;

    public MTFlexBoxCallExpression(IExpression nameSpace, IExpression processName, IExpression[] arguments) {
        super(processName, arguments);
        this.mNameSpace = nameSpace;
        this.mProcessName = processName;
        this.mArguments = arguments;
    }

    @Override
    public Object calculate(ExpressionContext context)
            throws ExpressionUnhandledException {
        // 沿父上下文向上查找 MTFlexBoxCalculateContext
        ExpressionContext aContext = context;
        // The search starts at the context itself, so a calculate context passed in directly is
        // used without walking up to parents.
        while (aContext != null && !(aContext instanceof MTFlexBoxCalculateContext)) {
            aContext = aContext.getParent();
        }
        if (aContext == null) {
            throw new ExpressionUnhandledException("the type of context is wrong, please use MTFlexBoxCalculateContext", this, context);
        }

        // A null argument array is treated as zero arguments.
        int length = mArguments == null ? 0 : mArguments.length;
        Object[] args = new Object[length];
        for (int i = 0; i < length; i++) {
            args[i] = mArguments[i].calculate(context);
        }
        // Arguments are already evaluated at this point, so any side effects they have happen even
        // when the name checks below reject the call.
        Object nameSpace = mNameSpace.calculate(context);
        Object processName = mProcessName.calculate(context);
        if (!(nameSpace instanceof String)) {
            throw new ExpressionUnhandledException("function name must be a string", this, context);
        }
        if (!(processName instanceof String)) {
            throw new ExpressionUnhandledException("processName name must be a string", this, context);
        }
        // The original context, not the ancestor that was found, is passed on with the evaluated
        // arguments.
        return ((MTFlexBoxCalculateContext) aContext).callFunction(context, (String) nameSpace, (String) processName, args);
    }

    @Override
    public String getTypeName() {
        return "MTFlexBoxCallExpression";
    }

    @Override
    public String toOriginSyntax() {
        // The namespace syntax is prefixed with a dot to the base call syntax.
        return mNameSpace.toOriginSyntax() + "." + super.toOriginSyntax();
    }
}
