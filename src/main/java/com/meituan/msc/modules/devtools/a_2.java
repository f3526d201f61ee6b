package com.meituan.msc.modules.devtools;

/**
 * The MSC dev tools' state as logs carry it.
 */
public final class a_2 {
    private a_2() {
    }

    /** "devtools=on" while MSC debugging is switched on, else "devtools=off". */
    public static String j() {
        return DebugHelper.getEnabled() ? "devtools=on" : "devtools=off";
    }
}
