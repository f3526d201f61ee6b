package com.sankuai.waimai.alita.core.monitor;

/** Where Alita's runtime metrics go. */
public interface IRuntimeMonitor {

    /** One availability metric being built: its tags, then commit() sends it. */
    interface IAvailabilityLogBuilder {
        IAvailabilityLogBuilder addTags(String name, String value);

        void commit();
    }

    IAvailabilityLogBuilder availabilityLogBuilder(String key, int value, String message);
}
