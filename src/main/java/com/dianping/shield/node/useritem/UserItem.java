package com.dianping.shield.node.useritem;

import com.dianping.shield.entity.ExposeScope;
import com.dianping.shield.node.cellnode.CellNode;

/**
 * A cell of the older item model: its data, and how its exposure is reported — from which share
 * it counts, after which delay, how often at most and how far apart.
 */
public class UserItem {
    public Object data;
    public OnExposeListener exposeCallback;
    public ExposeScope exposeScope = ExposeScope.PX;
    public long exposeDelay;
    public int maxExposeCount = Integer.MAX_VALUE;
    public long exposeInterval;

    /**
     * Hears that the cell was seen, how many times before, where, and with which extra data.
     */
    public interface OnExposeListener {
        void onExposed(Object data, int count, CellNode scope, Object extraInfo);
    }
}
