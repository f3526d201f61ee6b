package com.dianping.shield.node.cellnode;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps between two attach states: appearing partly, then fully; disappearing partly, then
 * fully. Visible and invisible events of exposure and of sections come with them.
 */
public enum AppearanceEvent {
    PARTLY_APPEAR, FULLY_APPEAR, PARTLY_DISAPPEAR, FULLY_DISAPPEAR,
    ExposeVisible, ExposeInvisible, SectionVisible, SectionInvisible;

    /**
     * The events passed going from one state to the other, in order; null when nothing changes.
     */
    public static List<AppearanceEvent> eventsBetween(AttachStatus from, AttachStatus to) {
        if (from == to) {
            return null;
        }
        List<AppearanceEvent> events = new ArrayList<>();
        int step = to.ordinal() > from.ordinal() ? 1 : -1;
        for (int i = from.ordinal(); i != to.ordinal(); i += step) {
            if (step > 0) {
                events.add(i == 0 ? PARTLY_APPEAR : FULLY_APPEAR);
            } else {
                events.add(i == 2 ? PARTLY_DISAPPEAR : FULLY_DISAPPEAR);
            }
        }
        return events;
    }
}
