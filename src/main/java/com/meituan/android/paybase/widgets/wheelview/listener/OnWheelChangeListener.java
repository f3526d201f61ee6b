package com.meituan.android.paybase.widgets.wheelview.listener;

import com.meituan.android.paybase.widgets.wheelview.WheelView;

/**
 * Told when a wheel's current item starts to change (the user touches it) and when it has
 * changed.
 */
public interface OnWheelChangeListener {
    void onChangeStarted();

    void onChanged(WheelView wheel);
}
