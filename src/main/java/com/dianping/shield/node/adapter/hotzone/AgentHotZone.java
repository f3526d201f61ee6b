package com.dianping.shield.node.adapter.hotzone;

/**
 * An agent, by its name, and where one of its cells stands against the hot zone.
 */
public class AgentHotZone {
    public final String hostName;
    public final HotZoneLocation location;

    public AgentHotZone(String hostName, HotZoneLocation location) {
        this.hostName = hostName;
        this.location = location;
    }
}
