/*
 * When the left wheel stops scrolling, looks up the text of its current item in the left adapter
 * and passes it to the dialog, which restyles every item view whose text matches.
 */
package com.meituan.android.paybase.widgets.wheelview;

import com.meituan.android.paybase.widgets.wheelview.listener.OnWheelScrollListener;

/**
 * 左滑轮滑动监听类
 */
public final class LeftScrollListener implements OnWheelScrollListener {

    public final WheelViewChooseDialog dialog;

    public LeftScrollListener(WheelViewChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onScrollingFinished(WheelView wheel) { // This method is called after scrolling has been finished
        String itemText = (String) dialog.leftAdapter.getItemText(wheel.getCurrentItem());
        dialog.highlightItem(itemText, dialog.leftAdapter);
    }
}
