package com.meituan.retail.c.android.ui.retailpopup;

/** A popup of the home's popup queue: the higher its priority, the sooner it shows. */
public interface RetailPopup {
    int getPriority();

    void show();

    void dismiss();
}
