/*
 * Reports that an attribute expression of a template node failed to evaluate, building its message
 * from the attribute name, tag and raw attribute text.
 */
package com.meituan.android.dynamiclayout.exception;

import com.meituan.android.dynamiclayout.vdom.TemplateNode;

public class ExpressionCalculateException extends TemplateAttributeException {
    public ExpressionCalculateException(String attr, Throwable throwable, TemplateNode templateNode) {
        super(null, throwable, attr, templateNode);
    }

    @Override
    public String getMessage() {
        // Needs a non-null templateNode, since the message reads its tag name and original
        // attribute value.
        return String.format("Failed to calculate attribute(%s) of %s.\n Attribute value is \"%s\"", getAttributeName(), getTemplateNode().getTagName(), getTemplateNode().getOriginalAttributeValue(getAttributeName()));
    }
}
