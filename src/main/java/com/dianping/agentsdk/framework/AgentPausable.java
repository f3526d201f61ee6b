/*
 * Extends AgentCallbacks with three no-argument callbacks for entering, leaving and refreshing an
 * agent.
 */
package com.dianping.agentsdk.framework;

public interface AgentPausable extends AgentCallbacks {

    /**
     * 进入Agent
     */
    void onEnterAgent();

    /**
     * 离开Agent
     */
    void onLeaveAgent();

    /**
     * 刷新Agent
     */
    void onRefreshAgent();
}
