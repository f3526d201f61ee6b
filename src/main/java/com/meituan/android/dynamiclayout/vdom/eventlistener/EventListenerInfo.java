/*
 * Binds an action name and a scope to the ActionInfo entries that run for it. The constructor maps
 * EventScope.UNDEFINED to GLOBAL, so getScope never returns UNDEFINED.
 */
package com.meituan.android.dynamiclayout.vdom.eventlistener;

import android.support.annotation.Keep;

import com.meituan.android.dynamiclayout.controller.event.EventScope;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 事件监听器
 * </p>
 */
@Keep
public class EventListenerInfo implements Serializable {

    private final String action;
    private final List<ActionInfo> actionInfoList;
    private final EventScope scope;

    private static final long serialVersionUID = 1099911639436479393L;

    public EventListenerInfo(String action, EventScope scope, List<ActionInfo> actionInfoList) {
        this.action = action;
        this.scope = scope == EventScope.UNDEFINED ? EventScope.GLOBAL : scope;
        // Kept as the caller's list, so later changes to it show through getActionInfoList.
        this.actionInfoList = actionInfoList;
    }

    public String getAction() {
        return action;
    }

    public List<ActionInfo> getActionInfoList() {
        return actionInfoList;
    }

    public EventScope getScope() {
        return scope;
    }
}
