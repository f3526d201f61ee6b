package com.meituan.android.neohybrid.debug;

/**
 * The framework's debug settings, as Neo.debugger() hands them out.
 */
public interface NeoDebugger {
}
