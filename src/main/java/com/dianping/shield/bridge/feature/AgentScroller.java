package com.dianping.shield.bridge.feature;

import com.dianping.shield.entity.AgentScrollerParams;

/**
 * Scrolls the page to a place its parameters name.
 */
public interface AgentScroller {
    void scrollTo(AgentScrollerParams params);
}
