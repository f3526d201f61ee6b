package com.meituan.retail.c.android.trade.order.detail;

/** A dialog shown while the page waits. */
public interface LoadingView {
    void showDialog();

    void dismissDialog();
}
