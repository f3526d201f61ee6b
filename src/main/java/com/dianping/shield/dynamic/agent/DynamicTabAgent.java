package com.dianping.shield.dynamic.agent;

import com.dianping.shield.dynamic.protocols.DynamicHost;
import com.dianping.shield.node.useritem.HoverState;

/**
 * A dynamic host that shows a tab bar and is told when its tabs start or stop sticking to the top.
 */
public interface DynamicTabAgent extends DynamicHost {
    void setTopState(HoverState state);
}
