package com.dianping.shield.debug;

import com.dianping.shield.node.cellnode.CellNodeItem;

import java.util.ArrayList;

/**
 * What the shield debug screens show: the node groups of the page being debugged, which the
 * page's node builder puts here.
 */
public class ShieldDebugManager {
    private static final ShieldDebugManager INSTANCE = new ShieldDebugManager();
    private final ArrayList<CellNodeItem> groups = new ArrayList<>();

    public static ShieldDebugManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<CellNodeItem> getGroups() {
        return groups;
    }
}
