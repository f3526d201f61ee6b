package com.dianping.shield.entity;

import com.dianping.agentsdk.framework.AgentInterface;

/**
 * Names a place on the page: an agent's section set (by its id or its agent), a section in it
 * and a row in that section.
 */
public class NodeInfo {
    public String sectionId;
    public AgentInterface agent;
    public int section = -1;
    public int row = -1;

    public static NodeInfo of(String sectionId) {
        NodeInfo info = new NodeInfo();
        info.sectionId = sectionId;
        return info;
    }

    /** The agent's place as a whole: its first section and row. */
    public static NodeInfo fromAgent(AgentInterface agent) {
        return create(agent, 0, 0);
    }

    public static NodeInfo create(AgentInterface agent, int section, int row) {
        NodeInfo info = new NodeInfo();
        info.agent = agent;
        info.section = section;
        info.row = row;
        return info;
    }
}
