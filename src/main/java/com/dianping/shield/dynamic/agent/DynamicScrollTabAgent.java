package com.dianping.shield.dynamic.agent;

import com.dianping.shield.dynamic.protocols.DynamicHost;
import com.dianping.shield.node.useritem.HoverState;

/**
 * A dynamic host with a scrolling tab bar that is told when its tabs start or stop sticking to the
 * top.
 */
public interface DynamicScrollTabAgent extends DynamicHost {
    void setTopState(HoverState state);
}
