/*
 * Template error tied to one named attribute of a template node; subclasses read the name through
 * getAttributeName to build their messages.
 */
package com.meituan.android.dynamiclayout.exception;

import com.meituan.android.dynamiclayout.vdom.TemplateNode;

public class TemplateAttributeException extends TemplateException {
    private final String attributeName;
    public TemplateAttributeException(String msg, Throwable throwable, String attr, TemplateNode templateNode) {
        super(msg, throwable, templateNode);
        attributeName = attr;
    }

    public String getAttributeName() {
        return attributeName;
    }
}
