package com.dianping.shield.entity;

import com.dianping.agentsdk.framework.AgentInterface;

/**
 * That an agent's cell (or whole section) came into or left view within its chosen scope.
 */
public class ExposeNotification {
    public final AgentInterface agent;
    public final int sectionIndex;
    public final int cellIndex;
    public final CellType cellType;
    public final boolean visible;
    public final boolean isSection;

    public ExposeNotification(AgentInterface agent, int sectionIndex, int cellIndex, CellType cellType, boolean visible,
                              boolean isSection) {
        this.agent = agent;
        this.sectionIndex = sectionIndex;
        this.cellIndex = cellIndex;
        this.cellType = cellType;
        this.visible = visible;
        this.isSection = isSection;
    }
}
