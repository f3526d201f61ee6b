/*
 * Breaks a short label onto two lines before showing it: one to three characters split after the
 * first, four or five after the second, empty or longer text is left unchanged.
 */
package com.meituan.android.ptexperience.view.score;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 自动换行的文本组件
 */
public class AutoSplitTextView extends TextView {

    public AutoSplitTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        // A null content throws NullPointerException from the StringBuilder constructor, so
        // callers must pass a string.
        StringBuilder text = new StringBuilder(content);
        if (text.length() > 0 && text.length() <= 3) {
            // For example "Good" (4 characters) is shown as "Go" over "od".
            text.insert(1, "\n");
        } else if (text.length() > 3 && text.length() <= 5) {
            text.insert(2, "\n");
        }

        setText(text.toString());
    }
}
