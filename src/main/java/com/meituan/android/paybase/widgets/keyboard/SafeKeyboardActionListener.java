/*
 * Forwards key events from a SafeKeyBoardView to its keyboardListener and turns key codes into
 * digit strings. When no listener is set, key presses are dropped. The delete key is also
 * announced for accessibility as soon as it is pressed.
 */
package com.meituan.android.paybase.widgets.keyboard;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;

import com.meituan.retail.v.android.R;

public final class SafeKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

    public final SafeKeyBoardView keyboardView;

    public SafeKeyboardActionListener(SafeKeyBoardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    @Override
    public void onPress(int primaryCode) {
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            keyboardView.keyView.announceForAccessibility(keyboardView.getContext().getString(R.string.paybase__keyboard_delete_pronunciation));
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        SafeKeyBoardView.KeyboardListener listener = keyboardView.keyboardListener;
        if (listener == null) {
            return;
        }
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                listener.onDelete();
                break;
            case 0:
                // nothing to do
                break;
            default:
                // Codes are taken as the character codes of digits, so 48 becomes "0" and 55
                // becomes "7".
                String input = String.valueOf(primaryCode - 48);
                listener.onInput(input);
        }
    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }
}
