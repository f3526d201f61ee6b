package com.sankuai.xm.base.init;

/**
 * A module of the IM SDK that is set up once: it has a kind and may rest on another module, which
 * is set up first.
 */
public abstract class InitModule {
    private final int type;
    private final InitModule dependency;
    private volatile boolean initialized;

    public InitModule(int type, InitModule dependency) {
        this.type = type;
        this.dependency = dependency;
    }

    /** Sets the module up, the module it rests on first; later calls do nothing. */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        if (dependency != null) {
            dependency.init();
        }
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
