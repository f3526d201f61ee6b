/*
 * Lets an agent be attached to a host and exposes the host's shared WhiteBoard.
 */
package com.dianping.agentsdk.framework;

public interface AgentHost {
    void attachAgent(AgentInterface agentInterface);

    WhiteBoard getWhiteBoard();
}
