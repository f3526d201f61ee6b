package com.meituan.msc.modules.api.input;

/**
 * Told when the soft keyboard's height changes (0 when it closed), with the screen's orientation
 * then.
 */
public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int height, int orientation);
}
