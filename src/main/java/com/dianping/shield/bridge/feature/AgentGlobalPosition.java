package com.dianping.shield.bridge.feature;

/**
 * The page's position lookup as the top-node collector is given it.
 */
public interface AgentGlobalPosition extends AgentGlobalPositionInterface {
}
