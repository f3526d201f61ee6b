package com.meituan.retail.c.android.utils.event;

/** A location the user picked in a popup, posted on the event bus: type 1 the suggested address's name, type 2 a shipping address. */
public interface BaseLocationItem {
    Object getData();

    int getType();
}
