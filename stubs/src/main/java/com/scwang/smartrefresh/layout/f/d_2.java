package com.scwang.smartrefresh.layout.f;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.i;

/**
 * STAND-IN for SmartRefreshLayout 1.x: told when the list is pulled down to refresh.
 */
public interface d_2 {

    void a_(@NonNull i refreshLayout);
}
