package com.meituan.android.neohybrid.debug;

/**
 * The debug settings outside debug mode: nothing is changed.
 */
public final class NoopNeoDebugger implements NeoDebugger {

    private NoopNeoDebugger() {
    }

    public static final class InstanceHolder {
        public static final NoopNeoDebugger INSTANCE = new NoopNeoDebugger();
    }
}
