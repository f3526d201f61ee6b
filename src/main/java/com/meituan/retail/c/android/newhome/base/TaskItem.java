package com.meituan.retail.c.android.newhome.base;

/** A part of the home page that loads its own data again when the page is refreshed. */
public interface TaskItem {

    void onRefresh();
}
