/*
 * Reacts to changes of the dialog's right wheel: the current item's text is read from the right
 * adapter and passed to the dialog's highlightItem, which restyles the matching views; the start
 * of a change is ignored.
 */
package com.meituan.android.paybase.widgets.wheelview;

import com.meituan.android.paybase.widgets.wheelview.listener.OnWheelChangeListener;

/**
 * 右滚轮数据变化监听类
 */
public final class RightChangeListener implements OnWheelChangeListener {

    public final WheelViewChooseDialog dialog;

    public RightChangeListener(WheelViewChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onChangeStarted() {
        // do nothing
    }

    @Override
    public final void onChanged(WheelView wheel) { // after setting new data
        String itemText = (String) dialog.rightAdapter.getItemText(wheel.getCurrentItem());
        dialog.highlightItem(itemText, dialog.rightAdapter);
    }
}
