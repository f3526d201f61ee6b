/*
 * Reports a tag name that could not be handled, quoting it in the message; it carries no cause.
 */
package com.meituan.android.dynamiclayout.exception;

import com.meituan.android.dynamiclayout.vdom.VNode;

public class UnknownTagException extends VNodeException {
    private final String tagName;
    public UnknownTagException(String name, VNode vNode) {
        super(null, null, vNode);
        tagName = name;
    }

    @Override
    public String getMessage() {
        return String.format("Can't handle tag \"%s\"", tagName);
    }
}
