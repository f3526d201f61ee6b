/*
 * Adds resume and pause callbacks to the five AgentLifecycle callbacks.
 */
package com.dianping.agentsdk.framework;

public interface AgentLifecycleExtended extends AgentLifecycle {
    void onResumed();
    void onPaused();
}
