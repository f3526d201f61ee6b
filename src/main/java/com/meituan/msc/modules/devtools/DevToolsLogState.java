package com.meituan.msc.modules.devtools;

/**
 * The MSC dev tools' state as logs carry it.
 */
public final class DevToolsLogState {
    private DevToolsLogState() {
    }

    /** "devtools=on" while MSC debugging is switched on, else "devtools=off". */
    public static String describe() {
        return DebugHelper.getEnabled() ? "devtools=on" : "devtools=off";
    }
}
