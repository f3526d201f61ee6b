package com.dianping.shield.feature;

import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.node.adapter.hotzone.AgentHotZone;

import java.util.ArrayList;
import java.util.Set;

/**
 * An agent that hears where the cells of the agents it observes stand against the hot zone.
 */
public interface HotZoneFeature {
    Set<String> observerAgents();

    void onHotZoneLocationChanged(ArrayList<AgentHotZone> hotZones, ScrollDirection direction);
}
