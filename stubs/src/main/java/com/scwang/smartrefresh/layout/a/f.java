package com.scwang.smartrefresh.layout.a;

import android.view.View;

/**
 * STAND-IN for SmartRefreshLayout 1.x: the header that the layout shows above its list (see
 * SmartRefreshLayout).
 */
public interface f {
    View getView();
}
