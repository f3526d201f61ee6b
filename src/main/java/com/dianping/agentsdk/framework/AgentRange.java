/*
 * Exposes a start and an end bound as two int getters.
 */
package com.dianping.agentsdk.framework;

public interface AgentRange  {
    int getStart();
    int getEnd();
}
