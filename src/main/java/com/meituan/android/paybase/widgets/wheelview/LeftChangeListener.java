/*
 * Reacts to changes of the dialog's left wheel by reading the text of the wheel's current item
 * from the left adapter and having the dialog restyle every item view that shows that text; the
 * start of a change is ignored.
 */
package com.meituan.android.paybase.widgets.wheelview;

import com.meituan.android.paybase.widgets.wheelview.listener.OnWheelChangeListener;

/**
 * 左滚轮数据变化监听类
 */
public final class LeftChangeListener implements OnWheelChangeListener {

    public final WheelViewChooseDialog dialog;

    public LeftChangeListener(WheelViewChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onChangeStarted() {
        // do nothing
    }

    @Override
    public final void onChanged(WheelView wheel) {
        String itemText = (String) dialog.leftAdapter.getItemText(wheel.getCurrentItem());
        dialog.highlightItem(itemText, dialog.leftAdapter);
    }
}
