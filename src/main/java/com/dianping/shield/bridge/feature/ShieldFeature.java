package com.dianping.shield.bridge.feature;

import android.util.SparseArray;

import com.dianping.agentsdk.framework.AgentModule;
import com.dianping.agentsdk.framework.ItemAgent;
import com.dianping.shield.node.itemcallbacks.ContentOffsetListener;

/**
 * What the shield framework hands a page container: its item agents, attached modules, their
 * layout callback and the content offset callback.
 */
public interface ShieldFeature {
    void setItemAgents(SparseArray<ItemAgent> itemAgents);

    void onAgentAttached(AgentModule agentModule);

    void setAgentCallback(AgentModule.LayoutChangeListener agentLayoutChangeListener);

    void setItemCallbacks(ContentOffsetListener layoutCallback);
}
