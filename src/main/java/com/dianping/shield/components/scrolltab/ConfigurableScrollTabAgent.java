package com.dianping.shield.components.scrolltab;

import android.content.Context;

import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.shield.bridge.feature.AgentGlobalPositionInterface;
import com.dianping.shield.components.scrolltab.model.ScrollTabConfigModel;
import com.dianping.shield.layoutmanager.TopLinearLayoutManager;
import com.dianping.shield.viewcell.ContextViewCell;

import java.util.ArrayList;

/**
 * An agent that shows its tabs' pages one after another: the tabs it shows now, and whether its
 * tab bar sticks at the top.
 */
public class ConfigurableScrollTabAgent implements AgentInterface {
    public ArrayList<ScrollTabConfigModel> currentConfigModels = new ArrayList<>();
    public TopLinearLayoutManager.TopState topState = TopLinearLayoutManager.TopState.NORMAL;
    /** The name the page's host knows the agent by. */
    public String hostName;
    /** Answers where the agent's cells stand in the page's list. */
    public AgentGlobalPositionInterface feature;
    /** The top of the agent's first cell in the list, once laid out; Integer.MAX_VALUE when unknown. */
    public int alinePageTop = Integer.MAX_VALUE;
    /** The first laid-out top, taken as the anchor the tab pages scroll to; Integer.MAX_VALUE until then. */
    public int offsetToAnchor = Integer.MAX_VALUE;
    public VerticalScrollEventHelper verticalScrollEventHelper;

    /**
     * The agent's view cell: one section a tab page, each with the same rows.
     */
    public abstract static class ScrollTabViewCell extends ContextViewCell {
        public ScrollTabViewCell(Context context) {
            super(context);
        }

        public abstract int getSectionCount();

        public abstract int getRowCount();
    }

    /**
     * Gives a callback the agent it works for.
     */
    public static class ScrollTabAgentHolder {
        public final ConfigurableScrollTabAgent agent;

        public ScrollTabAgentHolder(ConfigurableScrollTabAgent agent) {
            this.agent = agent;
        }
    }

    /**
     * Gives a listener the agent whose top state it keeps.
     */
    public static class TopStateOwner extends ScrollTabAgentHolder {
        public TopStateOwner(ConfigurableScrollTabAgent agent) {
            super(agent);
        }
    }

    @Override
    public String getHostName() {
        return hostName;
    }

    // The tab pages are fragments with lifecycles of their own; the agent keeps no view to update.
    @Override
    public void onDestroy() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }
}
