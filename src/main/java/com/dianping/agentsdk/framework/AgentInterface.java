package com.dianping.agentsdk.framework;

/**
 * An agent: one module of a shield page, made by the agent manager from its AgentInfo and
 * living with the page's lifecycle.
 */
public interface AgentInterface extends AgentLifecycle {
    /**
     * The agent's name on its page.
     */
    String getHostName();
}
