/*
 * Maps hot-zone entries to the host names of their nodes' agents and reports them to a
 * HotZoneFeature. setFeature must run first; it stores the feature and the set of observed name
 * prefixes, which can be qualified with a host prefix. Each dispatch rebuilds the full list and
 * the observed subset. It reports the subset whenever any prefixes are configured, and the full
 * list otherwise.
 */
package com.dianping.shield.node.adapter;

import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.shield.entity.ScrollDirection;
import com.dianping.shield.feature.HotZoneFeature;
import com.dianping.shield.node.adapter.hotzone.AgentHotZone;
import com.dianping.shield.node.adapter.hotzone.NodeHotZone;
import com.dianping.shield.node.adapter.hotzone.HotZoneLocation;
import com.dianping.shield.node.adapter.status.AdapterStatus2;
import com.dianping.shield.node.cellnode.CellNode2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ObserverHotZoneHandler extends HotZoneHandler {
    /**
     * Every agent zone of the latest dispatch.
     */
    public ArrayList<AgentHotZone> allHotZones;
    public HotZoneFeature feature;
    /**
     * Host-name prefixes to watch; only setFeature sets them.
     */
    public Set<String> observerAgents;
    /**
     * Zones whose host name starts with an observed prefix.
     */
    public ArrayList<AgentHotZone> observerHotZones;

    @Override
    public final void dispatchHotZones(ArrayList<NodeHotZone> hotZones, ScrollDirection scrollDirection) {
        // Both lists are cleared only here, so an empty dispatch leaves earlier results untouched
        // and reports nothing.
        if (hotZones.size() != 0 && this.feature != null) {
            this.allHotZones.clear();
            this.observerHotZones.clear();
            int i = 0;
            while (i < hotZones.size()) {
                NodeHotZone nodeHotZone = hotZones.get(i);
                HotZoneLocation hotZoneLocation = nodeHotZone.location;
                CellNode2 node = nodeHotZone.node;
                // A zone without a node ends the loop, which drops that zone and all later ones.
                if (node != null) {
                    AgentInterface agentInterface = node.row.section.cellNodeSection.agent;
                    AgentHotZone agentHotZone = new AgentHotZone(agentInterface.getHostName(), hotZoneLocation);
                    // agents whose host name starts with an observed prefix are reported separately
                    for (String observedPrefix : this.observerAgents) {
                        // A host that matches several prefixes is added once per match. With
                        // prefixes "a@b" and "a@bc", host "a@bcd" appears twice.
                        if (agentInterface.getHostName().startsWith(observedPrefix)) {
                            this.observerHotZones.add(agentHotZone);
                        }
                    }
                    this.allHotZones.add(agentHotZone);
                    i++;
                } else {
                    break;
                }
            }
            // If prefixes are configured but none match, an empty list is reported; there is no
            // fallback to all zones.
            if (this.observerAgents.size() > 0) {
                this.feature.onHotZoneLocationChanged(this.observerHotZones, scrollDirection);
            } else {
                this.feature.onHotZoneLocationChanged(this.allHotZones, scrollDirection);
            }
        }
    }

    public final void setFeature(HotZoneFeature hotZoneFeature, String hostPrefix) {
        this.feature = hotZoneFeature;
        if (hostPrefix != null) {
            HashSet prefixedAgents = new HashSet();
            Iterator<String> it = hotZoneFeature.observerAgents().iterator();
            while (it.hasNext()) {
                // With hostPrefix "a", an observed name "b" becomes "a@b", and that is matched as a
                // prefix.
                prefixedAgents.add(hostPrefix + "@" + it.next());
            }
            this.observerAgents = prefixedAgents;
            return;
        }
        this.observerAgents = hotZoneFeature.observerAgents();
    }

    public ObserverHotZoneHandler(AdapterStatus2 adapterStatus2) {
        super(adapterStatus2);
        this.allHotZones = new ArrayList<>();
        this.observerHotZones = new ArrayList<>();
    }
}
