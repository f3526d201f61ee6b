package com.meituan.retail.c.android.goodsdetail.ui.recommendcomponent;

/**
 * Told when the recommended goods list settles on another page, and when its scroll state
 * changes (RecyclerView's SCROLL_STATE_* values).
 */
public interface OnPageChangeListener {

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
