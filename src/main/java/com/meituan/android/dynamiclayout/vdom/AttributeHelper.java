package com.meituan.android.dynamiclayout.vdom;

import com.meituan.android.dynamiclayout.exception.ExpressionCalculateException;
import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.expression.ExpressionUnhandledException;
import com.meituan.android.dynamiclayout.expression.IExpression;
import com.meituan.android.dynamiclayout.utils.DynamicLog;

/**
 * Reads template attributes: as written (an expression or its text), or calculated in a context.
 */
public class AttributeHelper {
    private static final String TAG = "AttributeHelper";

    /**
     * A node's context: a name is the nearest local variable of the node or its parents, else
     * the tree's variable or data field.
     */
    public static ExpressionContext createContext(final VNode node) {
        return new ExpressionContext(null) {
            @Override
            public Object resolveIdentifier(ExpressionContext context, String name) throws ExpressionUnhandledException {
                for (VNode current = node; current != null; current = current.getParent()) {
                    if (current.getLocalVariables().containsKey(name)) {
                        return current.getLocalVariable(name);
                    }
                }
                RootContext root = ContextManager.getInstance().getRootContext(node.getRootNodeId());
                return root != null ? root.resolve(name) : super.resolveIdentifier(context, name);
            }
        };
    }

    public static Dynamic getAttribute(TemplateNode node, String key) {
        IExpression parsed = node.getParsedAttributeValue(key);
        if (parsed != null) {
            return new Dynamic(parsed);
        }
        String value = node.getOriginalAttributeValue(key);
        return value == null ? Dynamic.NULL : new Dynamic(value);
    }

    public static Dynamic getDynamicAttribute(TemplateNode node, String key) {
        return getAttribute(node, key);
    }

    public static Dynamic getAttribute(TemplateNode node, String key, ExpressionContext context) {
        return calculateAttribute(node, key, context);
    }

    /**
     * The attribute's value in the context; an expression that fails is logged and gives NULL.
     */
    public static Dynamic calculateAttribute(TemplateNode node, String key, ExpressionContext context) {
        try {
            return Dynamic.calculateExpression(getAttribute(node, key), context);
        } catch (ExpressionUnhandledException e) {
            DynamicLog.logError(TAG, new ExpressionCalculateException(key, e, node));
            return Dynamic.NULL;
        }
    }
}
