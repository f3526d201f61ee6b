package com.meituan.passport.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import android.view.View;

import com.meituan.android.cashier.activity.SwitchClickListener;
import com.meituan.passport.clickaction.ClickAction;

/**
 * A text that acts as a button (e.g. "send code" with its countdown): a click runs its click
 * action while it is clickable.
 */
public class TextButton extends AppCompatTextView {

    public ClickAction clickAction;

    public TextButton(Context context) {
        super(context);
    }

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setClickAction(final ClickAction action) {
        clickAction = action;
        setOnClickListener(action == null ? null : new SwitchClickListener(this, 3));
    }

    /** The click (SwitchClickListener's last arm) runs the click action. */
    public static void onViewClicked(TextButton button, View view) {
        if (button.clickAction != null) {
            button.clickAction.onClick(view);
        }
    }
}
