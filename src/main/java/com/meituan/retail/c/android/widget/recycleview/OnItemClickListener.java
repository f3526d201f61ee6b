package com.meituan.retail.c.android.widget.recycleview;

import android.view.View;

/** Told which row of a list was clicked, by its position in the list's rows. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
