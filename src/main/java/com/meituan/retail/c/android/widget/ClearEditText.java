/*
 * An edit text that shows a clear icon in its right drawable slot while it has focus and holds
 * text, and empties itself when that icon is tapped. initClearIcon picks the icon, hides it, and
 * installs a focus listener and a text watcher. Both of these update the icon through
 * setClearIconVisible, and focusGained, written by the focus listener, decides whether the watcher
 * acts. An optional TextChangedListener hears about changes made while the field is focused, and
 * onTouchEvent detects taps by their x position over the icon.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.meituan.retail.c.android.res.ResourceIds;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 输入框，支持焦点变化和和文本变化的事件回调
 */
public class ClearEditText extends AppCompatEditText {
    /**
     * Robust补丁坑位
     */
    public static ChangeQuickRedirect redirect;
    /**
     * The icon shown while the text can be cleared; it is either the right drawable given in the
     * layout or a default resource.
     */
    private Drawable clearIcon;
    /**
     * Holds the last focus state seen by updateClearIcon; the text watcher does nothing while it
     * is false.
     */
    private boolean focusGained;
    private TextChangedListener textChangedListener;

    /**
     * Receives this view and its current text for each change made while the field has focus.
     */
    public interface TextChangedListener {
        void onTextChanged(EditText editText, Editable s);
    }

    /**
     * Passes null attributes to the two-argument constructor, which runs initClearIcon, so the
     * icon is set up once here too.
     */
    public ClearEditText(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, redirect, false, "083f8e889e6a5dd13d38b87fecc50278", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirect, false, "083f8e889e6a5dd13d38b87fecc50278", new Class[]{Context.class}, Void.TYPE);
            return;
        }
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, redirect, false, "141fd754da41ca8ebe0b12249844c5df", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, redirect, false, "141fd754da41ca8ebe0b12249844c5df", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
            return;
        }
        initClearIcon();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr}, this, redirect, false, "0820c3a4e9fac85ac4c34ba825172aaf", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyleAttr}, this, redirect, false, "0820c3a4e9fac85ac4c34ba825172aaf", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        initClearIcon();
    }

    private void initClearIcon() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "adf9ca853bae5a401f7657887b3429b0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "adf9ca853bae5a401f7657887b3429b0", new Class[0], Void.TYPE);
            return;
        }
        // 获取EditText的DrawableRight，没有则使用默认清除图标
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(getContext(), ResourceIds.drawable.ic_input_clear);
        }
        // 设置bounds
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this::updateClearIcon);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(new TextWatcher() {
            /**
             * Robust补丁坑位
             */
            public static ChangeQuickRedirect redirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, redirect, false, "f86e17fed38eaa2c2f8760254f44bd3a", 4611686018427387904L, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, redirect, false, "f86e17fed38eaa2c2f8760254f44bd3a", new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                // Changes made while the field is unfocused, such as a setText from code, neither
                // show the icon nor reach the listener.
                if (focusGained) {
                    setClearIconVisible(s.length() > 0);
                    if (textChangedListener != null) {
                        textChangedListener.onTextChanged(ClearEditText.this, s);
                    }
                }
            }
        });
    }

    private void updateClearIcon(View v, boolean hasFocus) {
        if (PatchProxy.isSupport(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, redirect, false, "bf0f4d89389b80991ae1e31c1b4ec8bd", 4611686018427387904L, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, redirect, false, "bf0f4d89389b80991ae1e31c1b4ec8bd", new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        focusGained = hasFocus;
        // Losing focus always hides the icon; gaining focus shows it only if text is already
        // there.
        if (hasFocus) {
            boolean hasText = getText().length() > 0;
            setClearIconVisible(hasText);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (PatchProxy.isSupport(new Object[]{event}, this, redirect, false, "ef83bb0fefe4b6e18ff4f154258f0f6d", 4611686018427387904L, new Class[]{MotionEvent.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{event}, this, redirect, false, "ef83bb0fefe4b6e18ff4f154258f0f6d", new Class[]{MotionEvent.class}, Boolean.TYPE);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A non-null right drawable means the icon is currently shown, because
            // setClearIconVisible controls that slot.
            if (getCompoundDrawables()[2] != null) {
                // The icon lies between the width minus the total right padding and the width
                // minus the plain right padding. With width 500, paddingRight 20 and a total of 80
                // including the icon, an up event at x strictly between 420 and 480 clears the
                // text.
                boolean touch = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touch) {
                    // Clearing fires afterTextChanged, which hides the icon and, when focused,
                    // notifies the listener; super still runs so normal touch handling goes on.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置右侧图标是否显示
     *
     * @param visible 是否显示
     */
    public void setClearIconVisible(boolean visible) {
        if (PatchProxy.isSupport(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, redirect, false, "828a09e8cdc5c43445a0dda8e2f821d2", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, redirect, false, "828a09e8cdc5c43445a0dda8e2f821d2", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        // Only the right slot changes; the left, top and bottom drawables are read back and kept.
        Drawable right = visible ? clearIcon : null;
        Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3]);
    }

    public void setOnTextChangedListener(TextChangedListener listener) {
        // Only one listener is held, so a new one replaces the old, and null stops notifications.
        this.textChangedListener = listener;
    }
}
