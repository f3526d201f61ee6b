package com.meituan.retail.c.android.widget.statuslayout;

/** Told when the retry view of a page's failed layout is tapped; the built listener under this package's name. */
public interface OnRetryListener extends com.meituan.retail.android.widget.statuslayout.OnRetryListener {
}
