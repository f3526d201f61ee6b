package com.meituan.android.dynamiclayout.expression;

import com.meituan.android.dynamiclayout.vdom.TemplateNode;

/**
 * Where an expression looks up its identifiers and functions. A context without its own answer
 * asks its parent; the outermost one knows no identifier (null) and no function.
 */
public class ExpressionContext {
    private final ExpressionContext parent;
    private boolean newScope;
    private TemplateNode templateNode;

    public ExpressionContext(ExpressionContext parent) {
        this.parent = parent;
    }

    public ExpressionContext getParent() {
        return parent;
    }

    public Object resolveIdentifier(ExpressionContext context, String name) throws ExpressionUnhandledException {
        return parent != null ? parent.resolveIdentifier(context, name) : null;
    }

    public Object callFunction(ExpressionContext context, String name, Object[] arguments) throws ExpressionUnhandledException {
        if (parent != null) {
            return parent.callFunction(context, name, arguments);
        }
        throw new ExpressionUnhandledException("function is not supported: " + name);
    }

    /**
     * Whether strings read out of data have their escapes resolved.
     */
    public boolean shouldResolveString() {
        return parent != null && parent.shouldResolveString();
    }

    public boolean isNewScope() {
        return newScope;
    }

    public void setNewScope(boolean newScope) {
        this.newScope = newScope;
    }

    public TemplateNode getTemplateNode() {
        return templateNode;
    }

    public void setTemplateNode(TemplateNode templateNode) {
        this.templateNode = templateNode;
    }
}
