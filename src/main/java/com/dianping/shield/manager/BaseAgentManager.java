package com.dianping.shield.manager;

import androidx.fragment.app.Fragment;

import com.dianping.agentsdk.framework.AgentFeatures;
import com.dianping.agentsdk.framework.AgentHost;
import com.dianping.agentsdk.framework.AgentInfo;
import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.agentsdk.framework.AgentViewHost;

/**
 * Makes a page's agents from their AgentInfo and keeps what they are made with: the page's
 * fragment, host, features and view host (the page container).
 */
public abstract class BaseAgentManager {
    public Fragment fragment;
    public AgentHost agentHost;
    public AgentFeatures featureBridge;
    public AgentViewHost pageContainer;

    public BaseAgentManager(Fragment fragment, AgentHost host, AgentFeatures features, AgentViewHost viewHost) {
        this.fragment = fragment;
        this.agentHost = host;
        this.featureBridge = features;
        this.pageContainer = viewHost;
    }

    public abstract AgentInterface constructAgents(AgentInfo agentInfo);
}
