package com.meituan.retail.c.android.spi.news;

/** Told the number of unread messages whenever it changes. */
public interface MessageCountListener {
    void onMessageCountChanged(int count);
}
