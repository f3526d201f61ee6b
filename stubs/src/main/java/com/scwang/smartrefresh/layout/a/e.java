package com.scwang.smartrefresh.layout.a;

import android.view.View;

/**
 * STAND-IN for SmartRefreshLayout 1.x: the footer that the layout shows under its list while more
 * is loading (see SmartRefreshLayout).
 */
public interface e {

    View getView();

    void setLoading(boolean loading);
}
