/*
 * Lets a layout manager ask its owner for the current span count.
 */
package com.dianping.shield.layoutmanager;

public interface LayoutManagerCallback {
    int getSpanCount();
}
