package com.meituan.retail.c.android.widget.statuslayout;

import com.meituan.retail.android.widget.statuslayout.OnStatusActionListener;

/**
 * Told when the retry view or the action view of a status layout (the failed layout's back view)
 * is tapped; a listener of the retry alone passes as the layout's retry listener.
 */
public interface OnStatusClickListener extends OnStatusActionListener {
    default void onEmptyClick() {
    }
}
