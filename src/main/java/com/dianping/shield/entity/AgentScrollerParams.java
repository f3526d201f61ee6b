package com.dianping.shield.entity;

import com.dianping.agentsdk.framework.AgentInterface;

/**
 * Where to scroll the page: to an agent, smoothly or not, with the agent at the top.
 */
public class AgentScrollerParams {
    public AgentInterface agent;
    public boolean smooth;
    public boolean top;

    public static AgentScrollerParams toAgent(AgentInterface agent) {
        AgentScrollerParams params = new AgentScrollerParams();
        params.agent = agent;
        return params;
    }

    public AgentScrollerParams setSmooth(boolean smooth) {
        this.smooth = smooth;
        return this;
    }

    public AgentScrollerParams toTop() {
        this.top = true;
        return this;
    }
}
