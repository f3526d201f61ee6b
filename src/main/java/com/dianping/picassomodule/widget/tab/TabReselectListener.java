/*
 * Single-method callback; onReselected takes no arguments and returns nothing.
 */
package com.dianping.picassomodule.widget.tab;

public interface TabReselectListener {
    void onReselected();
}
