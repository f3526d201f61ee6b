/*
 * When the right wheel stops scrolling, takes the text of its current item from the right adapter
 * and has the dialog enlarge and recolor the matching views while shrinking the rest.
 */
package com.meituan.android.paybase.widgets.wheelview;

import com.meituan.android.paybase.widgets.wheelview.listener.OnWheelScrollListener;

/**
 * 右滚轮滚动监听类
 */
public final class RightScrollListener implements OnWheelScrollListener {

    public final WheelViewChooseDialog dialog;

    public RightScrollListener(WheelViewChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onScrollingFinished(WheelView wheel) { // This method is called after scrolling has been finished
        String itemText = (String) dialog.rightAdapter.getItemText(wheel.getCurrentItem());
        dialog.highlightItem(itemText, dialog.rightAdapter);
    }
}
