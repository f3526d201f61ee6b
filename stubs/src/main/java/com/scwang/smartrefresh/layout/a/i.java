package com.scwang.smartrefresh.layout.a;

/**
 * STAND-IN for SmartRefreshLayout 1.x (com.scwang.smartrefresh, served by no registry): the refresh
 * layout as its listeners receive it (see SmartRefreshLayout).
 */
public interface i {
}
