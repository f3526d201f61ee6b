/*
 * Base for errors raised on VNodes. It keeps the VNode and passes null to the base node field, so
 * getTemplateNode resolves the node from the VNode.
 */
package com.meituan.android.dynamiclayout.exception;

import com.meituan.android.dynamiclayout.vdom.TemplateNode;
import com.meituan.android.dynamiclayout.vdom.VNode;

public class VNodeException extends TemplateException {
    private VNode vNode;
    public VNodeException(String msg, Throwable throwable, VNode node) {
        super(msg, throwable, null);
        vNode = node;
    }

    public VNodeException(String msg, VNode node) {
        this(msg, null, node);
    }

    @Override
    public TemplateNode getTemplateNode() {
        // A null VNode yields null rather than throwing.
        return vNode != null ? vNode.getTemplateNode() : null;
    }
}
