package com.dianping.agentsdk.framework;

/**
 * What the page framework offers its agents; AgentFeatures gathers it with the portal features.
 */
public interface FrameworkFeature {
}
