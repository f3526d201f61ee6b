package com.dianping.shield.components.scrolltab;

import com.dianping.shield.components.scrolltab.model.ScrollTabConfigModel;
import com.dianping.shield.layoutmanager.TopLinearLayoutManager;

import java.util.ArrayList;

/**
 * An agent that shows its tabs' pages one after another: the tabs it shows now, and whether its
 * tab bar sticks at the top.
 */
public class ConfigurableScrollTabAgent {
    public ArrayList<ScrollTabConfigModel> currentConfigModels = new ArrayList<>();
    public TopLinearLayoutManager.TopState topState = TopLinearLayoutManager.TopState.NORMAL;

    /**
     * Gives a listener the agent whose top state it keeps.
     */
    public static class TopStateOwner {
        public final ConfigurableScrollTabAgent agent;

        public TopStateOwner(ConfigurableScrollTabAgent agent) {
            this.agent = agent;
        }
    }
}
