/*
 * Callback receiving a selected tab's index, its view and the selection reason.
 */
package com.dianping.picassomodule.widget.tab;

import android.view.View;

public interface TabSelectListener {

    void onSelected(int index, View tab, TabSelectReason reason);
}
