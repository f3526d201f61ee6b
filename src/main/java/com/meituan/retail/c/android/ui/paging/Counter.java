package com.meituan.retail.c.android.ui.paging;

/**
 * The count of items a DataSource has loaded so far; the next page is asked for from it.
 */
public class Counter {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
