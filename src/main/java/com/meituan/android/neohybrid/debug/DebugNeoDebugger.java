package com.meituan.android.neohybrid.debug;

/**
 * The debug settings in debug mode: one shared instance.
 */
public final class DebugNeoDebugger implements NeoDebugger {

    private static final DebugNeoDebugger INSTANCE = new DebugNeoDebugger();

    private DebugNeoDebugger() {
    }

    public static DebugNeoDebugger getInstance() {
        return INSTANCE;
    }
}
