package com.meituan.retail.c.android.ui.popup;

import com.meituan.retail.c.android.ui.retailpopup.RetailPopup;

/** The queue a popup joins to be shown in its turn, and leaves when it has nothing to show. */
public interface PopupCallback {
    void offer(RetailPopup popup);

    boolean contains(RetailPopup popup);

    void remove(RetailPopup popup);
}
