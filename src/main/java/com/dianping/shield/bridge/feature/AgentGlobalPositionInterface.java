package com.dianping.shield.bridge.feature;

import com.dianping.shield.entity.NodeInfo;

/**
 * Gives the adapter position of a place on the page; -1 when it is not shown.
 */
public interface AgentGlobalPositionInterface {
    int getGlobalPosition(NodeInfo nodeInfo);

    /** The scroll-tab agent's name for getGlobalPosition. */
    default int getNodeGlobalPosition(NodeInfo nodeInfo) {
        return getGlobalPosition(nodeInfo);
    }
}
