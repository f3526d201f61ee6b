/*
 * Adds a single onReady callback to the lifecycle that has resume and pause.
 */
package com.dianping.agentsdk.framework;

public interface AgentReadyLifecycle extends AgentLifecycleExtended {
    void onReady();
}
