package com.meituan.passport.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.passport.clickaction.ClickAction;

/**
 * A text that acts as a button (e.g. "send code" with its countdown): a click runs its click
 * action while it is clickable.
 */
public class TextButton extends AppCompatTextView {

    public TextButton(Context context) {
        super(context);
    }

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setClickAction(final ClickAction action) {
        setOnClickListener(action == null ? null : new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                action.onClick(v);
            }
        });
    }
}
