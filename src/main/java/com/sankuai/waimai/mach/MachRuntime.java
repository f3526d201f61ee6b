package com.sankuai.waimai.mach;

import com.sankuai.waimai.mach.common.MachEnvironment;

/**
 * Readiness of the Mach engine before it measures or renders.
 */
public final class MachRuntime {
    private static volatile boolean warm;

    private MachRuntime() {
    }

    /**
     * Fails when no app context is known yet, since nothing can be measured without one.
     */
    public static void ensureReady() {
        if (MachEnvironment.getInstance().getContext() == null) {
            throw new IllegalStateException("Mach has no app context yet");
        }
    }

    /**
     * Sets the environment up once; later calls return at once.
     */
    public static void warmUp() {
        if (warm) {
            return;
        }
        MachEnvironment.getInstance().ensureInitialized();
        warm = MachEnvironment.getInstance().getContext() != null;
    }
}
