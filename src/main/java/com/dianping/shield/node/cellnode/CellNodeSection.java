package com.dianping.shield.node.cellnode;

import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.agentsdk.framework.AutoExposeViewType;
import com.dianping.agentsdk.framework.LinkType;
import com.dianping.shield.node.useritem.SectionItem;
import com.dianping.shield.node.useritem.UserItem2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The sections one agent puts on the page, with how they link to the agents beside it and how
 * their exposure is tracked.
 */
public class CellNodeSection {
    public AgentInterface agent;
    public String identifier;
    public String title;
    public String sectionId;
    public ArrayList<ShieldSection> shieldSections = new ArrayList<>();
    public HashMap<SectionItem, ShieldSection> sectionMap;
    public HashMap<UserItem2, CellNode2> itemMap;
    public LinkType.Previous previousLink;
    public LinkType.Next nextLink;
    public AutoExposeViewType.Type exposeViewType;
    public Object exposeManager;
    public CellNodeItem cellItem;
    public int cellCount;
    public boolean scrollable;

    public ShieldSection getSection(int index) {
        return index >= 0 && index < shieldSections.size() ? shieldSections.get(index) : null;
    }

    /**
     * How many of its sections have a row that shows.
     */
    public int visibleCount() {
        int count = 0;
        for (ShieldSection section : shieldSections) {
            if (section.rows == null) {
                continue;
            }
            for (ShieldRow row : section.rows) {
                if (row != null && row.visible) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }
}
