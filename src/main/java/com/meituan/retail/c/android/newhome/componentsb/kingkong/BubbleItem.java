package com.meituan.retail.c.android.newhome.componentsb.kingkong;

/** A bubble that a row of home category icons may show. */
public interface BubbleItem {
    long getUpdateTime();

    int getPriority();

    void show();

    void hide();

    String getBubbleId();
}
