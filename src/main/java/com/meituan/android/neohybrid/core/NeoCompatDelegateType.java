/*
 * Kinds of NeoCompatDelegate; createContainer passes the chosen one in and reports its name.
 */
package com.meituan.android.neohybrid.core;

public enum NeoCompatDelegateType {
    BASE,
    NATIVE_SIDE_RENDER,
    PRE_LOAD
}
