/*
 * Wraps a failure while handling an action. The template node comes from the ActionInfo, not from
 * the base field, which is always passed null.
 */
package com.meituan.android.dynamiclayout.exception;

import com.meituan.android.dynamiclayout.vdom.TemplateNode;
import com.meituan.android.dynamiclayout.vdom.eventlistener.ActionInfo;

public class ActionException extends TemplateException {
    private final ActionInfo actionInfo;
    public ActionException(ActionInfo actionInfo, Throwable throwable) {
        // A null message makes getMessage fall back to the tag-based text.
        this(null, actionInfo, throwable);
    }

    @Override
    public String getMessage() {
        String defaultMessage = super.getMessage();
        // An explicit message wins; otherwise, e.g. tag "click" gives Error to handle action:
        // "click".
        return defaultMessage != null ? defaultMessage : String.format("Error to handle action: \"%s\"", actionInfo.getTagName());
    }

    public ActionException(String msg, ActionInfo actionInfo, Throwable throwable) {
        super(msg, throwable, null);
        this.actionInfo = actionInfo;
    }

    @Override
    public TemplateNode getTemplateNode() {
        return actionInfo != null ? actionInfo.getTemplateNode() : null;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }
}
