package com.meituan.retail.c.android.widget.statuslayout;

/** Told when the action view of a status layout (the failed layout's back view) is tapped. */
public interface OnStatusClickListener {
    void onEmptyClick();
}
