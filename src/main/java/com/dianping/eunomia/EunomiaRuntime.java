package com.dianping.eunomia;

/** The module-config runtime of the page framework; its log lines are tagged with this class. */
public final class EunomiaRuntime {
    private EunomiaRuntime() {
    }
}
