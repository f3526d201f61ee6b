package com.dianping.agentsdk.framework;

/**
 * A module of a page's agents.
 */
public interface AgentModule {
    /** Told when a module's layout changes. */
    interface LayoutChangeListener {
    }
}
