/*
 * Callback receiving the selected page index and the reason for the selection.
 */
package com.dianping.picassomodule.widget.scroll.pager;

import org.jetbrains.annotations.NotNull;

public interface PageSelectListener {

    void onPageSelected(int index, @NotNull PageSelectReason reason);
}
