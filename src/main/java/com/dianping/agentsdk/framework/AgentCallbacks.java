package com.dianping.agentsdk.framework;

/**
 * Callbacks an agent receives from its page; the pausable and resumable agents add theirs.
 */
public interface AgentCallbacks {
}
