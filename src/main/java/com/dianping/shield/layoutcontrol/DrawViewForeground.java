package com.dianping.shield.layoutcontrol;

/**
 * Draws over the child views a child view manager holds.
 */
public interface DrawViewForeground {
}
