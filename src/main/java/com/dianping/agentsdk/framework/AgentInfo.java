package com.dianping.agentsdk.framework;

/**
 * One agent of a page: its class and its index, "catalog.gravity" zero-padded (e.g. "02.1"), which
 * orders the agents on the page. An agent class that is not an AgentInterface is kept as
 * extraClass, with no agentClass.
 */
public class AgentInfo {
    public Class<? extends AgentInterface> agentClass;
    public String index;
    public Class<?> extraClass;

    public AgentInfo(Class<? extends AgentInterface> agentClass, String index) {
        this.agentClass = agentClass;
        this.index = index;
    }

    @Override
    public String toString() {
        Class<?> cls = agentClass != null ? agentClass : extraClass;
        return (cls == null ? "null" : cls.getName()) + "@" + index;
    }
}
