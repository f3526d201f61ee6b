package com.meituan.msc.common.utils;

import java.util.Vector;

public final class IntConstants {

    /**
     * Constant 0, integer.
     */
    public static final int ZERO = 0;

    static {
        new Vector<Object>();
    }
}
