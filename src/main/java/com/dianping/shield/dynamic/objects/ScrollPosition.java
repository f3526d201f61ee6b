/*
 * Mutable holder for a scroll target given as section, row and column plus an offset, all starting
 * at zero.
 */
package com.dianping.shield.dynamic.objects;

public final class ScrollPosition {
    public int section = 0;
    public int row = 0;
    public int column = 0;
    public int offset = 0;
}
