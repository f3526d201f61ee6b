package com.meituan.android.paybase.widgets.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meituan.retail.v.android.R;

/**
 * The pay password keyboard: digits 0 to 9 and delete, drawn by the app (no system input method
 * sees the keys). Keys go to the keyboard listener.
 */
public class SafeKeyBoardView extends LinearLayout {

    /** The height of the keyboard's drag handle; the keyboard can't be dragged, so it has none. */
    public static int handlerSize;

    public final KeyboardView keyView;

    public KeyboardListener keyboardListener;

    public SafeKeyBoardView(Context context) {
        this(context, null);
    }

    public SafeKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        keyView = new KeyboardView(context, null);
        keyView.setKeyboard(new Keyboard(context, R.xml.symbols));
        keyView.setPreviewEnabled(false);
        keyView.setOnKeyboardActionListener(new SafeKeyboardActionListener(this));
        keyView.setOnTouchListener(NoMoveTouchListener.instance);
        addView(keyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    /**
     * Told of each key: a digit, or delete. The pages answer to onKeyInput and onDeleteKey; the
     * keyboard calls onInput and onDelete, which reach them.
     */
    public interface KeyboardListener {
        void onKeyInput(String key);

        void onDeleteKey();

        default void onInput(String key) {
            onKeyInput(key);
        }

        default void onDelete() {
            onDeleteKey();
        }
    }
}
