package com.meituan.android.pay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.meituan.android.paybase.widgets.keyboard.PayKeyboardController;
import com.meituan.retail.v.android.R;

/**
 * The input of a bank field. While it has focus and text, its end shows a clear button; otherwise
 * it shows the help button, if one was given. It reports focus changes and text changes to its
 * listeners, and can use the pay keyboard instead of the system one.
 */
public class EditTextWithClearAndHelpButton extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /** Pressed the help button. */
    public interface OnHelpButtonClickListener {
        void onClickHelpButton(EditTextWithClearAndHelpButton editText);
    }

    /** The help button of a card-number field opens the card scan. */
    public interface CardScanListener extends OnHelpButtonClickListener {
    }

    /** The text of the field changed. */
    public interface TextListener {
        void onTextChanged(EditTextWithClearAndHelpButton editText, String text);
    }

    /** The field started (true) or ended (false) being edited. */
    public interface OnEditStateChangeListener {
        void onEditStateChanged(View view, boolean editing);
    }

    public Drawable clearButton;
    public Drawable helpButton;
    public OnHelpButtonClickListener helpButtonClickListener;
    public OnEditStateChangeListener editStateChangeListener;
    public TextListener textListener;
    /** The pay keyboard's type this field asks for (1: the card number's keys). */
    public int securityKeyboardType;

    public EditTextWithClearAndHelpButton(Context context) {
        this(context, null);
    }

    public EditTextWithClearAndHelpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearButton = getResources().getDrawable(R.drawable.ic_input_clear);
        clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setHelpButton(Drawable drawable) {
        helpButton = drawable;
        if (helpButton != null) {
            helpButton.setBounds(0, 0, helpButton.getIntrinsicWidth(), helpButton.getIntrinsicHeight());
        }
        updateEndButton();
    }

    public void setOnHelpButtonClickListener(OnHelpButtonClickListener listener) {
        helpButtonClickListener = listener;
    }

    public void setOnEditStateChangeListener(OnEditStateChangeListener listener) {
        editStateChangeListener = listener;
    }

    public void setTextListener(TextListener listener) {
        textListener = listener;
    }

    /** Typing goes through the pay keyboard: touching the field attaches it. */
    @SuppressLint("ClickableViewAccessibility")
    public void setKeyboardBuilder(PayKeyboardController controller) {
        setOnTouchListener(new PayKeyboardController.EditTextTouchListener(controller));
    }

    public void setSecurityKeyBoardType(int type) {
        securityKeyboardType = type;
    }

    /** Whether the clear button shows now (focus and text). */
    public boolean isClearButtonShown() {
        return isFocused() && length() > 0;
    }

    public void updateEndButton() {
        Drawable end = isClearButtonShown() ? clearButton : helpButton;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], end, drawables[3]);
    }

    /** A tap on the end button clears the text or opens the help. */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - end.getIntrinsicWidth()) {
            if (end == clearButton) {
                setText("");
            } else if (helpButtonClickListener != null) {
                helpButtonClickListener.onClickHelpButton(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateEndButton();
        if (editStateChangeListener != null) {
            editStateChangeListener.onEditStateChanged(v, hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The constructor's super call can set text before the drawables exist.
        if (clearButton == null) {
            return;
        }
        updateEndButton();
        if (textListener != null) {
            textListener.onTextChanged(this, s.toString());
        }
    }
}
