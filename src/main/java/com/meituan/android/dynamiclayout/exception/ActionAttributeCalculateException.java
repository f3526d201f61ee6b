/*
 * Signals that one attribute of an action could not be computed, keeping the attribute name so the
 * message names both it and the action's tag.
 */
package com.meituan.android.dynamiclayout.exception;

import com.meituan.android.dynamiclayout.vdom.eventlistener.ActionInfo;

public class ActionAttributeCalculateException extends ActionException {
    private final String attributeName;
    public ActionAttributeCalculateException(ActionInfo actionInfo, String attrName, Throwable throwable) {
        super(actionInfo, throwable);
        attributeName = attrName;
    }

    @Override
    public String getMessage() {
        return String.format("Can't calculate \"%s\" of \"%s\"", attributeName, getActionInfo().getTagName());
    }
}
