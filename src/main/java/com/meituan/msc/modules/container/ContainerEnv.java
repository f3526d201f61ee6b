package com.meituan.msc.modules.container;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.EngineManager;

/** The mini-program environment of this process, as a container's reports tell it. */
public final class ContainerEnv {

    /** The environment's runtime side: set up once the host initialised MSC. */
    public static final Runtime runtime = new Runtime();

    private ContainerEnv() {
    }

    public static final class Runtime {
        public boolean isInitialized() {
            return MSCEnvHelper.isInited();
        }
    }

    /** How a container launches now. */
    public static final class LaunchInfo {
        private LaunchInfo() {
        }

        /** "warm" while a runtime is alive in the process, else "cold". */
        public static String current() {
            return EngineManager.getActiveKeys().isEmpty() ? "cold" : "warm";
        }
    }
}
