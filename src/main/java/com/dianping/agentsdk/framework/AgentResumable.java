/*
 * Adds an onLoad callback to AgentPausable's enter, leave and refresh callbacks.
 */
package com.dianping.agentsdk.framework;

/**
 * 各个阶段的生命周期回调
 *
 */
public interface AgentResumable extends AgentPausable {
    void onLoad();
}
