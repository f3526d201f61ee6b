package com.dianping.agentsdk.sectionrecycler.layoutmanager;

/**
 * A view that stands over a section's body (a hovering bar); a scroll to an item leaves room for
 * each one it is given.
 */
public interface OffsetAccessory {
}
