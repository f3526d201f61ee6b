package com.sankuai.waimai.alita.core.monitor;

/** Where Alita's runtime metrics go. */
public interface IRuntimeMonitor {

    /** One availability metric being built: its tags, then commit() sends it. */
    interface IAvailabilityLogBuilder {
        IAvailabilityLogBuilder addTags(String name, String value);

        IAvailabilityLogBuilder errorCode(String errorCode);

        IAvailabilityLogBuilder bundleId(String bundleId);

        void commit();
    }

    IAvailabilityLogBuilder availabilityLogBuilder(String key, int value, String message);

    /** An exception of a runtime stage (module, kind), with its description and message. */
    void exceptionLog(String module, String type, String description, String message);

    /** The named steps of one timed run, each stamped when reached; commit() sends them. */
    interface PerformanceMonitorTask {
        void step(String name);

        void commit();
    }
}
