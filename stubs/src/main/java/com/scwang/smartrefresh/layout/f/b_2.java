package com.scwang.smartrefresh.layout.f;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.i;

/**
 * STAND-IN for SmartRefreshLayout 1.x: told when the list has reached its end and more should load.
 */
public interface b_2 {

    void a(@NonNull i refreshLayout);
}
