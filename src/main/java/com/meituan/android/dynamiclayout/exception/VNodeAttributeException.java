/*
 * VNode error that also records which attribute failed; the template node comes through
 * VNodeException.
 */
package com.meituan.android.dynamiclayout.exception;

import com.meituan.android.dynamiclayout.vdom.VNode;

public class VNodeAttributeException extends VNodeException {
    private final String attributeName;
    public VNodeAttributeException(String msg, Throwable throwable, String attr, VNode vNode) {
        super(msg, throwable, vNode);
        attributeName = attr;
    }
}
