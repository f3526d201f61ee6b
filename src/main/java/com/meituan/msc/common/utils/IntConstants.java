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

    /** The value a code or position holds until one is known. */
    public static final int DEFAULT = -1;
}
