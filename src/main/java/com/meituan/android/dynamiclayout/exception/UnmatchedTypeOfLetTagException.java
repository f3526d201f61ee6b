/*
 * Marks a let-tag value that does not fit its declared type. It keeps the VariableInfo.Type and
 * the Dynamic value and fixes the attribute name to "value", so getAttributeName always reports
 * that attribute.
 */
package com.meituan.android.dynamiclayout.exception;

import com.meituan.android.dynamiclayout.vdom.Dynamic;
import com.meituan.android.dynamiclayout.vdom.TemplateNode;
import com.meituan.android.dynamiclayout.vdom.VariableInfo;

/**
 * 当let标签的值无法转换成其type属性对应的类型的时候的异常.
 */
public class UnmatchedTypeOfLetTagException extends TemplateAttributeException {

    private final VariableInfo.Type type;
    private final Dynamic dynamicValue;

    public UnmatchedTypeOfLetTagException(VariableInfo.Type type, Dynamic dynamicValue, Throwable throwable, TemplateNode templateNode) {
        super(null, throwable, "value", templateNode);
        this.type = type;
        this.dynamicValue = dynamicValue;
    }

    @Override
    public String getMessage() {
        // Type and value appear through their toString text; templateNode must be non-null for the
        // tag name.
        return String.format("The value of \"%s\" tag can't convert to \"%s\" type.\nIts value is \"%s\".", getTemplateNode().getTagName(), type, dynamicValue);
    }
}
